/*
 * Drives the order detail, report and help screens against the ApiServer and checks image loading
 * through RequestLoader and AsyncImageView. The first test opens a submitted step from the order's
 * step list and waits for the report's text and photos. It then opens the help list from the
 * detail screen. The second test loads an image the server lacks, then points one AsyncImageView
 * at a slow local socket and then at a newer url, and checks that only the newer image stays
 * shown. The static helpers poll view state through waitFor instead of asserting at once, because
 * screen content comes from the server.
 */
package com.sohu.focus.home.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoadFinishListener;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.home.biz.utils.AsyncImageView;
import com.sohu.focus.home.biz.view.activity.OrderDetailActivity;
import com.sohu.focus.home.biz.view.activity.OrderProjectShowReport;
import com.sohu.focus.home.biz.view.activity.ReportHelpActivity;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Job 14: a submitted step's report as the server keeps it, and the report help; job 19: images from the server. */
public class ReportShowTest extends AppTestCase {

	@Test
	public void submittedStepShowsTheServersReportAndHelpListsTheRules() throws Exception {
		login(PHONE);
		OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderId", 100004L));
		ListView steps = stepList(detail);
		// clickRow builds the row from the adapter and taps it, so the returned view is the row
		// whose status is checked; position 1 is the list's second step.
		View row = clickRow(steps, 1); // 水电改造, submitted
		assertTrue(((TextView) row.findViewById(R.id.itemstatus)).getText().toString().startsWith("已提交"));
		// The tap only records the intent for the report screen, so the test starts that screen
		// itself from the recorded intent.
		Intent opened = nextStartedActivity(detail);
		assertEquals(OrderProjectShowReport.class.getName(), opened.getComponent().getClassName());
		final OrderProjectShowReport show = start(OrderProjectShowReport.class, opened);
		assertEquals("水电改造", ((TextView) show.findViewById(R.id.order_one)).getText().toString());
		// The report text comes from getProcessReport, so it is awaited rather than read at once.
		waitForText(show.findViewById(R.id.content), "水电管线开槽布管完成，打压测试合格。");
		LinearLayout photos = (LinearLayout) show.findViewById(R.id.report_photo_show);
		assertEquals(2, photos.getChildCount());
		waitForBitmaps(photos);
		assertEquals(480, bitmapWidth((ImageView) photos.getChildAt(1)));

		// The help button is on the detail screen, not on the report screen, so the click goes
		// back to detail.
		detail.findViewById(R.id.order_help).performClick();
		ReportHelpActivity help = start(ReportHelpActivity.class, nextStartedActivity(detail));
		LinearLayout rules = (LinearLayout) help.findViewById(R.id.report_help_list);
		// Rows are checked by index: the third child carries the label "3." and the text of
		// report_help_3.
		assertEquals(5, rules.getChildCount());
		assertEquals("3.", ((TextView) rules.getChildAt(2).findViewById(R.id.number)).getText().toString());
		assertEquals(app.getString(R.string.report_help_3), ((TextView) rules.getChildAt(2).findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void aMissingImageShowsTheErrorImageAndAnAsyncImageViewLoadsItsUrl() throws Exception {
		// api.base is the server's base URL, which ApiServer.start() sets as a system property.
		String base = System.getProperty("api.base");
		final ImageView missing = new ImageView(app);
		// A one-element array lets the anonymous listener count calls; the wait below expects
		// exactly one finish.
		final int[] finished = { 0 };
		ImageLoadFinishListener done = new ImageLoadFinishListener() {
			public void onLoadFinish() {
				finished[0]++;
			}
		};
		// img/none.jpg is not served: ApiServer.file generates only .png names under img/, and
		// route returns null for it, so the answer is a 404 and the error drawable photo_load_fail
		// must appear.
		RequestLoader.getInstance(app).displayImage(base + "img/none.jpg", missing, ImageView.ScaleType.FIT_XY,
				R.drawable.focus_logo, R.drawable.photo_load_fail, "CENTER_CROP", done);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return finished[0] == 1;
			}
		});
		assertEquals(R.drawable.photo_load_fail, shadowOf(missing.getDrawable()).getCreatedFromResId());
		assertEquals(ImageView.ScaleType.FIT_XY, missing.getScaleType());

		final AsyncImageView async = new AsyncImageView(app);
		async.setUrl(base + "img/r2-a.png", R.drawable.focus_logo);
		// setUrl shows the default drawable synchronously, before any wait, so the assertion can
		// run right away.
		assertEquals(R.drawable.focus_logo, shadowOf(async.getDrawable()).getCreatedFromResId());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bitmapWidth(async) == 480;
			}
		});

		// a url set again before the earlier one answers: the late earlier image is not shown
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The loopback ServerSocket with backlog 1 takes the connection but sends nothing
			// until the test writes, which holds the first load open. The thread set is captured
			// before setUrl so the loader thread that setUrl starts can be told apart.
			final Set<Thread> earlier = Thread.getAllStackTraces().keySet();
			async.setUrl("http://127.0.0.1:" + slow.getLocalPort() + "/late.png", R.drawable.focus_logo);
			final Thread[] late = new Thread[1];
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// A thread counts only if it is new since the snapshot and its stack mentions
					// AsyncImageLoader; that thread is joined later.
					for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
						if (!earlier.contains(t.getKey()) && Arrays.toString(t.getValue()).contains("AsyncImageLoader")) {
							late[0] = t.getKey();
						}
					}
					return late[0] != null;
				}
			});
			// A newer url is set while the slow one is still pending; r2-b.png is generated at 480
			// px wide.
			async.setUrl(base + "img/r2-b.png", R.drawable.focus_logo);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return bitmapWidth(async) == 480;
				}
			});
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// The late answer is a 100×100 PNG, so a late display would leave width 100 instead of
			// 480.
			ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", png);
			try (Socket answer = slow.accept()) {
				// This is a bare HTTP/1.0 answer with Content-Length; closing the socket at the
				// end of the try ends the body.
				answer.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: " + png.size() + "\r\n\r\n").getBytes());
				png.writeTo(answer.getOutputStream());
			}
			// The test joins the loader thread for up to 10 s and then idles the main looper, so
			// any result it posted is applied before the width check.
			late[0].join(10000);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(480, bitmapWidth(async));
		}
	}

	/** The order's step list once the detail has arrived and OrderDoing is in place. */
	static ListView stepList(final OrderDetailActivity detail) throws Exception {
		// The list counts as ready only when it exists, has an adapter and has at least one row,
		// since the order detail comes from the server.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) detail.findViewById(R.id.doing_list);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		return (ListView) detail.findViewById(R.id.doing_list);
	}

	/** Taps a row as the list shows it. */
	static View clickRow(ListView list, int position) {
		// With a null convertView, getView builds a fresh row that is not attached to the list;
		// performItemClick passes the position as both position and id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return row;
	}

	/**
	 * The view is cast inside the check, so a view that is not a TextView fails during the poll.
	 */
	static void waitForText(final View view, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) view).getText().toString().equals(text);
			}
		});
	}

	/** Waits until every image of the group shows a loaded bitmap (the app's placeholders are 48 px). */
	static void waitForBitmaps(final ViewGroup images) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < images.getChildCount(); i++) {
					// bitmapWidth returns -1 for non-bitmap drawables, which is also ≤ 48, so such
					// drawables count as not loaded.
					if (bitmapWidth((ImageView) images.getChildAt(i)) <= 48) {
						return false;
					}
				}
				return true;
			}
		});
	}

	static int bitmapWidth(ImageView view) {
		Drawable d = view.getDrawable();
		// Returns -1 for a null drawable, since instanceof is false for null, for any drawable
		// that is not a BitmapDrawable, and for one without a bitmap.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}
}
