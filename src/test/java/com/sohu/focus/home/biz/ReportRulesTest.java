/*
 * Checks the rules the report screens build on, one area per test. These cover PreferenceManager's
 * queues of upload projects and photo paths, and UploadService's handling of those queues. Further
 * tests cover how a draft changes the step list and the show screen's title action, the add
 * screen's input checks, and UiUtil's picture resizing. The queue test calls PreferenceManager
 * directly without logging in, and the service test reads the queues after each startCommand.
 */
package com.sohu.focus.home.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.home.biz.service.UploadService;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.utils.UiUtil;
import com.sohu.focus.home.biz.view.activity.OrderDetailActivity;
import com.sohu.focus.home.biz.view.activity.OrderProjectAddReport;
import com.sohu.focus.home.biz.view.activity.OrderProjectShowReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubs.api.ApiServer;

/** The rules the report jobs rest on: the upload queues, the upload service, drafts, the report's checks, resizing. */
public class ReportRulesTest extends AppTestCase {

	@Test
	public void uploadQueuesGiveTheNewestEntryOnceAndDropWhatIsDone() {
		// p is a shared instance, so each step below sees the queue state left by the one before.
		PreferenceManager p = PreferenceManager.getInstance();
		p.appendProjectToUpload("100013_1_18");
		p.appendProjectToUpload("100004_3_19");
		p.appendProjectToUpload("100013_1_18");
		// The repeated 100013_1_18 was not added again, so the queue holds two entries and the
		// later one, 100004_3_19, comes back first.
		assertEquals("100004_3_19", p.getNeedUploadProject());
		p.removeUploadFinishedProject("100004_3_19");
		// With 100004_3_19 removed, 100013_1_18 is the newest left.
		assertEquals("100013_1_18", p.getNeedUploadProject());
		p.removeUploadFinishedProject("100013_1_18");
		assertNull(p.getNeedUploadProject());
		// an entry inside another is its own; removing one keeps those after it; an absent one changes nothing
		p.appendProjectToUpload("100013_1_18");
		p.appendProjectToUpload("3_1_1");
		p.appendProjectToUpload("13_1_18");
		p.removeUploadFinishedProject("100013_1_18");
		p.removeUploadFinishedProject("9_9_9");
		// After the removals 3_1_1 and then 13_1_18 remain, so the later 13_1_18 comes back first.
		assertEquals("13_1_18", p.getNeedUploadProject());
		p.removeUploadFinishedProject("13_1_18");
		assertEquals("3_1_1", p.getNeedUploadProject());
		p.removeUploadFinishedProject("3_1_1");

		// Paths are kept per step key. The repeated a.jpg is dropped, and getUploadPath returns
		// the newest path, b.jpg.
		p.appendUploadPath("100013_1", "/sd/a.jpg");
		p.appendUploadPath("100013_1", "/sd/b.jpg");
		p.appendUploadPath("100013_1", "/sd/a.jpg");
		p.appendUploadPath("100013_2", "/sd/c.jpg");
		assertEquals(Arrays.asList("/sd/a.jpg", "/sd/b.jpg"), p.getUploadPathList("100013_1"));
		assertEquals("/sd/b.jpg", p.getUploadPath("100013_1"));
		p.removeUploadPath("100013_1", "/sd/b.jpg");
		// With b.jpg gone, a.jpg is the newest path left for the step.
		assertEquals("/sd/a.jpg", p.getUploadPath("100013_1"));
		p.removeUploadPath("100013_1", "/sd/a.jpg");
		assertNull(p.getUploadPath("100013_1"));
		assertEquals(Arrays.asList("/sd/c.jpg"), p.getUploadPathList("100013_2"));
		p.appendUploadPath("100013_2", "/sd/d.jpg");
		// d.jpg is the tail of /sd/d.jpg yet is kept as a path of its own, and removing the absent
		// /sd/e.jpg changes nothing.
		p.appendUploadPath("100013_2", "d.jpg");
		p.removeUploadPath("100013_2", "/sd/c.jpg");
		p.removeUploadPath("100013_2", "/sd/e.jpg");
		assertEquals(Arrays.asList("/sd/d.jpg", "d.jpg"), p.getUploadPathList("100013_2"));

		// saveDefaultDataNoCommit holds the value until commit, and the read comes after the
		// commit.
		p.saveDefaultDataNoCommit("upload_time", 42L);
		p.commit();
		assertEquals(42L, p.getDefaultLongData("upload_time", 0));
	}

	@Test
	public void uploadServiceDropsADoneProjectStopsAtAKeyWithoutReportAndKeepsAPhotoItCouldNotSend() throws Exception {
		PreferenceManager p = PreferenceManager.getInstance();
		p.appendProjectToUpload("100013_1");     // no report id
		p.appendProjectToUpload("100013_2_18");  // no photos left
		ShadowToast.reset();
		// The newest entry, 100013_2_18, has no photos, so it is dropped and the done toast shows.
		// The next entry, 100013_1, has no report id, so the service stops itself and leaves that
		// entry queued.
		UploadService service = Robolectric.buildService(UploadService.class).create().startCommand(0, 1).get();
		assertEquals("图片上传完成", ShadowToast.getTextOfLatestToast());
		assertEquals("100013_1", p.getNeedUploadProject());
		assertTrue(shadowOf(service).isStoppedBySelf());

		login(PHONE);
		// The 100013_1 entry left over from above is removed, so the queue holds only the entry
		// with a photo.
		p.removeUploadFinishedProject("100013_1");
		p.appendProjectToUpload("100013_3_18");
		// A real JPEG in the external cache dir gives the service a file to send.
		String photo = ReportAddTest.jpeg(app.getExternalCacheDir() + "/shot.jpg", 640, 480);
		p.appendUploadPath("100013_3", photo);
		final int[] answered = { 0 };
		// A count of one finished request marks the end of the single upload attempt.
		RequestQueue queue = ReflectionHelpers.getField(RequestLoader.getInstance(app), "mQueue");
		queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			public void onRequestFinished(Request<Object> request) {
				answered[0]++;
			}
		});
		((ApiServer) ReflectionHelpers.getStaticField(ApiServer.class, "current")).stop(); // the network fails
		// With the server stopped the upload request fails. The photo path and the queue entry
		// stay, and the service does not stop itself.
		service = Robolectric.buildService(UploadService.class).create().startCommand(0, 1).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answered[0] == 1;
			}
		});
		assertEquals(Arrays.asList(photo), p.getUploadPathList("100013_3"));
		assertEquals("100013_3_18", p.getNeedUploadProject());
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aDraftBelongsToItsOwnStep() throws Exception {
		login(PHONE);
		// A draft for step 3 labels row index 2 only, so rows run one below the step number and
		// row 3 stays blank.
		PreferenceManager.getInstance().saveDraftContent("100004_3", "泥瓦进行中");
		OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderId", 100004L));
		ListView steps = ReportShowTest.stepList(detail);
		assertEquals("有草稿", status(steps, 2));
		assertEquals("", status(steps, 3));
		ReportShowTest.clickRow(steps, 2);
		// Tapping a step that has a draft opens the add screen.
		assertEquals(OrderProjectAddReport.class.getName(), nextStartedActivity(detail).getComponent().getClassName());

		// The same intent is used twice, so the two title checks differ only by the draft saved in
		// between.
		Intent submitted = new Intent().putExtra("order_project_key", "100004_2").putExtra("isFinish", false);
		OrderProjectShowReport show = start(OrderProjectShowReport.class, submitted);
		assertEquals("重新提交", ((TextView) show.findViewById(R.id.title_right_text)).getText().toString());
		PreferenceManager.getInstance().saveDraftContent("100004_2", "补充照片");
		// The screen is started again so it reads the draft saved after the first one was built.
		show = start(OrderProjectShowReport.class, submitted);
		assertEquals("我的草稿", ((TextView) show.findViewById(R.id.title_right_text)).getText().toString());
		// The draft action opens the add screen for the same key and closes the show screen.
		show.findViewById(R.id.title_right_layout).performClick();
		assertEquals("100004_2", nextStartedActivity(show).getStringExtra("order_project_key"));
		assertTrue(show.isFinishing());
	}

	@Test
	public void aReportNeedsTextOfAtMost300CharactersAndAPhoto() throws Exception {
		OrderProjectAddReport add = start(OrderProjectAddReport.class, new Intent().putExtra("order_project_key", "100013_1"));
		View confirm = add.findViewById(R.id.confirm);
		ShadowToast.reset();
		confirm.performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// 301 characters is one over the limit. Deleting one leaves exactly 300, which passes the
		// length check and reaches the photo check.
		char[] long301 = new char[301];
		Arrays.fill(long301, '好');
		type(add.findViewById(R.id.content), new String(long301));
		confirm.performClick();
		assertEquals("字数不能超过300", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.content)).getEditableText().delete(0, 1);
		confirm.performClick();
		// The missing-photo rule is shown in a dialog, not a toast, so its message is read from
		// the latest dialog.
		assertEquals("请至少选择一张图片", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.focus_dialog_message)).getText().toString());
		assertFalse(add.isFinishing());
	}

	@Test
	public void photosAreShrunkByWholeFactorsToFitTheUploadLimits() throws Exception {
		assertEquals(Arrays.asList(500, 375, 0, 1), shrunk(1000, 750));  // too wide: halved; done, landscape
		assertEquals(Arrays.asList(300, 850, 0, 0), shrunk(600, 1700));  // too tall: halved; done, portrait
		assertEquals(Arrays.asList(400, 300, 0, 1), shrunk(400, 300));   // small enough: kept
		String dir = app.getCacheDir().getAbsolutePath();
		// A missing source yields -1 in the first slot of the returned array instead of an
		// exception.
		assertEquals(-1, UiUtil.resivePicToLimits(dir + "/none.jpg", dir + "/out.jpg", 480, 800)[0]);
	}

	private List<Integer> shrunk(int width, int height) throws Exception {
		String dir = app.getCacheDir().getAbsolutePath();
		ReportAddTest.jpeg(dir + "/in.jpg", width, height);
		int[] rev = UiUtil.resivePicToLimits(dir + "/in.jpg", dir + "/out.jpg", 480, 800);
		BufferedImage out = ImageIO.read(new File(dir + "/out.jpg"));
		// Returns the output width and height, then the two values the resizer returned.
		return Arrays.asList(out.getWidth(), out.getHeight(), rev[0], rev[1]);
	}

	private static String status(ListView steps, int position) {
		// The row's view is built afresh with getView and its status text read; an empty string
		// means the step has no label.
		return ((TextView) steps.getAdapter().getView(position, null, steps).findViewById(R.id.itemstatus)).getText().toString();
	}
}
