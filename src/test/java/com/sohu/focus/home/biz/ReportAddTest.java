/*
 * Drives the construction-report screen for step 1 of order 100013 under Robolectric. The @Before
 * method mounts external storage, registers the nested Media provider under the MediaStore
 * authority and makes mobile data the active network. One test fills the photo grid from camera
 * shots and the album screens, then deletes photos in the zoom screen. The other saves a draft,
 * reopens it, is refused over a word, submits, runs the upload service and reads the report back.
 * Helpers play the user's taps and the camera's part, and Media's static lists hold the rows and
 * files the provider serves.
 */
package com.sohu.focus.home.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.home.biz.service.UploadService;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.view.activity.OrderDetailActivity;
import com.sohu.focus.home.biz.view.activity.OrderProjectAddReport;
import com.sohu.focus.home.biz.view.activity.OrderProjectShowReport;
import com.sohu.focus.home.biz.widget.photoalblum.PhotoAlbumActivity;
import com.sohu.focus.home.biz.widget.photoalblum.PhotoListActivity;
import com.sohu.focus.home.biz.widget.photoalblum.PhotoZoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Job 13: a construction report for a step of an order under construction (100013, status 6). */
public class ReportAddTest extends AppTestCase {

	/**
	 * Order id and step number joined by an underscore. It keys drafts, upload paths and the
	 * upload-queue entry, and the step screen must receive it as order_project_key.
	 */
	private static final String KEY = "100013_1";

	@Before
	public void phoneHasStorageAndAMediaStore() {
		// Photo files are written under the external storage directory, so storage is reported as
		// mounted before each test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Media's lists are static, so they are replaced before each test. Otherwise an earlier
		// test's files would shift the indexes that shoot reads back.
		Media.rows = new ArrayList<String[]>();
		Media.files = new ArrayList<String>();
		// With Media registered for the MediaStore authority, the app's album query and the
		// camera's address lookup both reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// on mobile data, named as a phone names it
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is a private field of NetworkInfo, so it is set by reflection.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		// Being on mobile data is what makes a submit ask for confirmation first, which submit()
		// then accepts.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
	}

	@Test
	public void photosComeFromCameraAndAlbumAndAreDeletedInTheZoom() throws Exception {
		login(PHONE);
		// openStep returns a controller rather than the activity, so the test can pause and resume
		// the screen around results.
		ActivityController<OrderProjectAddReport> c = openStep();
		start(OrderProjectAddReport.class, new Intent().putExtra("order_project_key", KEY)); // a second one has its own chooser
		AdapterView<?> grid = (AdapterView<?>) c.get().findViewById(R.id.groupGridView);
		// shoot returns the path the camera wrote. The grid then holds that photo followed by the
		// add tile, whose tag is 123456.
		String shot = shoot(c);
		assertEquals(Arrays.asList(shot, "123456"), cells(grid));

		// the phone's media store: a camera album and a screenshots album
		String cam = jpeg(Environment.getExternalStorageDirectory() + "/DCIM/Camera/IMG_1.jpg", 800, 600);
		String screen = jpeg(Environment.getExternalStorageDirectory() + "/Pictures/Screenshots/S_1.jpg", 600, 800);
		// Each row is path, bucket id and bucket name, in the order of the columns the query is
		// asked for. The rows are set after the first shot, so that shot is not among them.
		Media.rows = Arrays.asList(new String[] { cam, "1", "Camera" }, new String[] { screen, "2", "Screenshots" });
		// Position 1 is the add tile now that one photo sits in front of it.
		click(grid, 1);
		choose("从手机相册选择");
		final OrderProjectAddReport add = c.get();
		ShadowActivity.IntentForResult album = startedForResult(add, PhotoListActivity.class.getName());
		PhotoListActivity pick = start(PhotoListActivity.class, album.intent);
		assertEquals(1, ((AdapterView<?>) pick.findViewById(R.id.gridview)).getAdapter().getCount()); // the camera's
		// Going back from the photo list opens the album list for a result instead of returning to
		// the report.
		pick.findViewById(R.id.back).performClick();
		ShadowActivity.IntentForResult albums = startedForResult(pick, PhotoAlbumActivity.class.getName());
		final PhotoAlbumActivity folders = start(PhotoAlbumActivity.class, albums.intent);
		// The album list gets its adapter later, so the click waits until one is set.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) folders.findViewById(R.id.listView)).getAdapter() != null;
			}
		});
		click((ListView) folders.findViewById(R.id.listView), 1); // Screenshots
		// The album choice is handed back by hand. The photo list then shows the Screenshots
		// album, whose one photo is at position 0.
		shadowOf(pick).receiveResult(albums.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
		click((AdapterView<?>) pick.findViewById(R.id.gridview), 0);
		assertEquals("2", ((TextView) pick.findViewById(R.id.selectImage)).getText().toString()); // the shot counts too
		pick.findViewById(R.id.finish).performClick();
		// The report is paused while the result arrives and resumed after, and the grid is read
		// only after the resume.
		c.pause();
		shadowOf(add).receiveResult(album.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		c.resume();
		// Photos picked from the album go after the earlier shot and before the add tile.
		assertEquals(Arrays.asList(shot, screen, "123456"), cells(grid));
		// A third photo is shot, so the zoom screen has three to page through.
		String last = shoot(c);

		click(grid, 0);
		// A tapped photo starts the zoom screen without asking for a result, so the plain next
		// started intent is used.
		PhotoZoomActivity zoom = start(PhotoZoomActivity.class, shadowOf(add).getNextStartedActivity());
		TextView title = (TextView) zoom.findViewById(R.id.title_middle_main_text);
		assertEquals("1/3", title.getText().toString());
		for (String left : new String[] { "1/2", "1/1" }) { // each delete takes the photo on screen
			zoom.findViewById(R.id.title_right_layout).performClick();
			// Each delete asks for confirmation, and the positive button removes the photo on
			// screen, lowering the count by one.
			ShadowDialog.getLatestDialog().findViewById(R.id.focus_dialog_positive).performClick();
			assertEquals(left, title.getText().toString());
		}
		// The report rereads its photos on resume. The last shot is the one left, because both
		// deletes took the photo at position 1.
		c.pause().resume();
		assertEquals(Arrays.asList(last, "123456"), cells(grid));
	}

	@Test
	public void draftIsKeptSensitiveWordsAreRefusedAndASubmitUploadsThePhotos() throws Exception {
		login(PHONE);
		ActivityController<OrderProjectAddReport> c = openStep();
		// Two shots plus the add tile give the reopened grid its three cells.
		shoot(c);
		shoot(c);
		type(c.get().findViewById(R.id.content), "开工交底完成");
		ShadowToast.reset();
		// Saving the draft keeps the text and the photos under KEY and closes the screen.
		c.get().findViewById(R.id.savedraft).performClick();
		assertEquals("保存草稿成功", waitForToast());
		assertTrue(c.get().isFinishing());

		// A new screen for the same step loads the draft back.
		c = openStep();
		final OrderProjectAddReport add = c.get();
		assertEquals("开工交底完成", ((TextView) add.findViewById(R.id.content)).getText().toString());
		assertEquals(3, cells((AdapterView<?>) add.findViewById(R.id.groupGridView)).size());
		// The appended text is what makes the submit fail the word check. After that nothing is
		// queued for upload and the screen stays open.
		type(add.findViewById(R.id.content), "，没有回扣");
		ShadowToast.reset();
		submit(add);
		assertEquals("您输入的内容有敏感词，请修改后在提交", waitForToast());
		assertFalse(add.isFinishing());
		assertNull(PreferenceManager.getInstance().getNeedUploadProject());

		((TextView) add.findViewById(R.id.content)).getEditableText().replace(6, 11, "，现场已清理&验收+10%");
		ShadowToast.reset();
		submit(add);
		assertEquals("提交成功", waitForToast());
		assertTrue(add.isFinishing());
		assertFalse(PreferenceManager.getInstance().hasDraftContent(KEY));
		String queued = PreferenceManager.getInstance().getNeedUploadProject();
		// The queue entry is KEY plus an underscore and a number, the report id the upload needs.
		assertTrue(queued, queued.matches(KEY + "_\\d+"));

		// Submitting starts the upload service by its action. The start is only recorded, so the
		// test builds the service and runs the command itself.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.sohu.focus.home.biz.action.UPLOAD_SERVICE", service.getAction());
		// startCommand(0, 1) passes flags 0 and start id 1.
		Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1);
		// The upload is done once the queue entry is gone, and by then every path listed under KEY
		// must have been removed too.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PreferenceManager.getInstance().getNeedUploadProject() == null;
			}
		});
		assertTrue(PreferenceManager.getInstance().getUploadPathList(KEY).isEmpty());

		// Reading the report back through the show screen confirms the server kept the text, & and
		// + included, and both photos.
		OrderProjectShowReport show = start(OrderProjectShowReport.class, new Intent().putExtra("order_project_key", KEY));
		ReportShowTest.waitForText(show.findViewById(R.id.content), "开工交底完成，现场已清理&验收+10%");
		LinearLayout photos = (LinearLayout) show.findViewById(R.id.report_photo_show);
		assertEquals(2, photos.getChildCount());
		ReportShowTest.waitForBitmaps(photos);
	}

	/** Opens step 1 of the order from the order's screen, as the user taps it. */
	private ActivityController<OrderProjectAddReport> openStep() throws Exception {
		// The step screen is reached by tapping row 0 of the order's step list, so the extras
		// checked are the ones the app itself builds.
		OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderId", 100013L));
		ReportShowTest.clickRow(ReportShowTest.stepList(detail), 0);
		Intent opened = nextStartedActivity(detail);
		assertEquals(KEY, opened.getStringExtra("order_project_key"));
		// setup runs the screen through create, start and resume, leaving it visible for the test
		// to pause and resume later.
		return Robolectric.buildActivity(OrderProjectAddReport.class, opened).setup();
	}

	/** Taps the add tile, picks the camera; the camera writes a JPEG where it was asked to and returns. */
	private String shoot(ActivityController<OrderProjectAddReport> c) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a shot takes a moment
		AdapterView<?> grid = (AdapterView<?>) c.get().findViewById(R.id.groupGridView);
		// The add tile is the grid's last cell, so count minus one taps it.
		click(grid, grid.getAdapter().getCount() - 1);
		choose("拍照");
		// The camera is started by action rather than by class, so startedForResult matches on the
		// action.
		ShadowActivity.IntentForResult camera = startedForResult(c.get(), MediaStore.ACTION_IMAGE_CAPTURE);
		// The report is paused while the camera is away, and the result is delivered before the
		// resume below.
		c.pause();
		// the system handed the camera a media-store address for the app's file: the camera fills that file
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The content address ends in the index that Media.call returned for the recorded file
		// path. That index leads back to the path, and the file is written before the result
		// comes.
		String path = jpeg(Media.files.get(Integer.parseInt(out.getLastPathSegment())), 1000, 750);
		// The camera returns no data; only the file it was asked to fill holds the photo.
		shadowOf(c.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		c.resume();
		return path;
	}

	/** Waits for the screen to start an action or class for a result, passing over what it started before. */
	static ShadowActivity.IntentForResult startedForResult(final Activity from, final String what) throws Exception {
		final ShadowActivity.IntentForResult[] hit = { null };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ShadowActivity.IntentForResult r;
				// Drains started-for-result intents in order, passing over ones that do not match,
				// so earlier starts cannot hide the wanted one. The loop stops at the first match
				// and leaves later intents queued.
				while (hit[0] == null && (r = shadowOf(from).getNextStartedActivityForResult()) != null) {
					// Matches either the action or an explicit component's class name, so one
					// helper serves the camera action and screen classes. && binds before ||, so a
					// null component is checked before its class name is read.
					if (what.equals(r.intent.getAction()) || r.intent.getComponent() != null && what.equals(r.intent.getComponent().getClassName())) {
						hit[0] = r;
					}
				}
				return hit[0] != null;
			}
		});
		return hit[0];
	}

	/** Picks an entry of the pop-up chooser. */
	private void choose(String text) {
		// The chooser entries are Buttons inside iden_pop in the latest popup window's content.
		ViewGroup items = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iden_pop);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((Button) items.getChildAt(i)).getText().toString().equals(text)) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		// A missing entry fails the test and names the text that was looked for.
		throw new AssertionError("no " + text);
	}

	/** Submits; the phone is on mobile data, so the app asks first and the user agrees. */
	private static void submit(Activity add) {
		add.findViewById(R.id.confirm).performClick();
		// The dialog shown last is the mobile-data confirmation, and its positive button agrees to
		// the upload.
		ShadowDialog.getLatestDialog().findViewById(R.id.focus_dialog_positive).performClick();
	}

	private static void click(AdapterView<?> grid, int position) {
		// A fresh cell is built because performItemClick needs a view; the id passed equals the
		// position.
		View cell = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(cell, position, position);
	}

	/** The paths the photo grid shows, from its cells' tags ("123456" is the add tile); each photo cell holds its bitmap. */
	private static List<String> cells(AdapterView<?> grid) {
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell's ImageView tag holds its photo path; the add tile's tag is 123456.
			ImageView cell = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item);
			tags.add(cell.getTag().toString());
			// Every photo cell must hold a bitmap wider than zero. The tag doubles as the failure
			// message.
			assertTrue(tags.get(i), tags.get(i).equals("123456") || ReportShowTest.bitmapWidth(cell) > 0);
		}
		return tags;
	}

	static String jpeg(String path, int width, int height) throws Exception {
		// Parent folders are created first because ImageIO.write fails when they are missing. A
		// black RGB image of the given size is enough for decoding and size checks.
		new File(path).getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
		return path;
	}

	/**
	 * The phone's media store, as much of it as the app meets: the album's query (path, bucket id,
	 * bucket name), and the scan by which the system turns the camera's file:// target into a
	 * content address of that file (targetSdk below 30).
	 */
	public static class Media extends ContentProvider {
		static List<String[]> rows;
		static List<String> files;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records the argument as a file path and answers with a content address ending in its
			// index. The first call yields .../media/0, and files.get(0) is its path.
			files.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (files.size() - 1)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets the same rows whatever the uri or selection. Each row must be as
			// wide as the projection, or MatrixCursor.addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
