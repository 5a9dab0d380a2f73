/*
 * Robolectric tests, built on AppTestCase, that drive the home and add-order screens against the
 * test API server and check what its seed data should show. Most tests log in through the login
 * screen first and start the screen under test. They then idle the main looper with waitFor until
 * background answers arrive. Activities the app starts are read from its queued intents rather
 * than run, except where a test starts one itself to follow it. Dialogs are found among those
 * Robolectric has seen shown.
 */
package com.sohu.focus.home.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.view.activity.AddOrder;
import com.sohu.focus.home.biz.view.activity.HomeActivity;
import com.sohu.focus.home.biz.view.activity.OrderDetailActivity;
import com.sohu.focus.home.biz.view.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Home screen (job 7) and receiving an order (job 8). */
public class HomeAddOrderTest extends AppTestCase {

	@Test
	public void homeShowsForemanCountBannersAndLastOrder() throws Exception {
		login(PHONE);
		final HomeActivity home = start(HomeActivity.class, new Intent());
		final ViewPager pager = (ViewPager) home.findViewById(R.id.home_banner_pager);
		// Waits for both the banner adapter and the last order's number, so the asserts below
		// never read a half-filled screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && text(home, R.id.home_order_msg_num).length() > 0;
			}
		});
		assertEquals("张建国", text(home, R.id.home_user_name));
		assertEquals("安居装饰工程有限公司", text(home, R.id.home_user_from));
		assertEquals("15", text(home, R.id.home_my_order_count));
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_bottom_layout).getVisibility());
		assertEquals("100001", text(home, R.id.home_order_msg_num));
		assertEquals("北京市朝阳区望京西园三区312号楼", text(home, R.id.home_order_msg_address));
		assertEquals("待量房", text(home, R.id.home_last_order_des));
		assertEquals(View.VISIBLE, home.findViewById(R.id.last_order_new_img).getVisibility());
		// The head image arrives asynchronously and is cut round, so it gets its own wait.
		waitForRoundHead((ImageView) home.findViewById(R.id.home_user_head));

		assertEquals(3, pager.getAdapter().getCount());
		// The click only queues an intent. The test reads it and then starts WebViewActivity
		// itself to check that its WebView loads the same URL.
		pager.getChildAt(0).performClick();
		Intent web = nextStartedActivity(home);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("/pages/banner1.html"));
		WebViewActivity page = start(WebViewActivity.class, web);
		assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		login(PHONE);
		final HomeActivity home = start(HomeActivity.class, new Intent());
		final Dialog[] offer = new Dialog[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Assigning inside the condition keeps the found dialog; one-element arrays are
				// used because anonymous classes may only capture final locals.
				return (offer[0] = dialogWith(R.id.focus_dialog_positive)) != null;
			}
		});
		assertEquals("新版本检测", ((TextView) offer[0].findViewById(R.id.focus_dialog_title)).getText().toString());
		offer[0].findViewById(R.id.focus_dialog_positive).performClick();
		// The offer's positive button leads to a second dialog from the framework's upgrade
		// layout, whose ok button leads to the install intent awaited below.
		Dialog upgrade = dialogWith(com.sohu.focus.focusframework.R.id.upgrade_ok);
		upgrade.findViewById(com.sohu.focus.focusframework.R.id.upgrade_ok).performClick();
		final Intent[] install = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (install[0] = nextStartedActivity(home)) != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The install intent points at a local file; its bytes, read as UTF-8, must equal the
		// package text the server serves.
		File apk = new File(install[0].getData().getPath());
		assertEquals("stand-in package of version 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertFalse(upgrade.isShowing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void pendingUploadsStartTheUploadServiceOnlyOnWifi() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		start(HomeActivity.class, new Intent());
		// getNextStartedService takes intents off the queue, so each assert sees only services
		// started since the one before.
		assertNull("nothing pending", shadowOf(app).getNextStartedService());
		// Queues a project for upload, so only the network type decides the next two starts.
		PreferenceManager.getInstance().appendProjectToUpload("3");
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		start(HomeActivity.class, new Intent());
		assertNull("pending, but on a mobile network", shadowOf(app).getNextStartedService());
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		start(HomeActivity.class, new Intent());
		assertEquals("com.sohu.focus.home.biz.action.UPLOAD_SERVICE", shadowOf(app).getNextStartedService().getAction());
	}

	/** Makes the active network one of this type, named as a device names it. */
	private void network(int type, String name) {
		// The arguments are detailed state, type, subtype 0, available and state; both states say
		// connected.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name); // the shadow leaves it null
		shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void receivingAFreeOrderOpensItAndCountsIt() throws Exception {
		login(PHONE);
		// Sets a known count so the one added order shows as 15 becoming 16.
		app.setAllOrderCount(15);
		final AddOrder add = start(AddOrder.class, new Intent());
		type(add.findViewById(R.id.ordernum), "300001");
		add.findViewById(R.id.confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		Intent detail = nextStartedActivity(add);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The order id travels as a long extra; the 0 default would show a missing one.
		assertEquals(300001L, detail.getLongExtra("orderId", 0));
		assertEquals(16, app.getAllOrderCount());
		assertTrue(app.isRefreshOrderList());
	}

	@Test
	public void refusedOrdersKeepTheScreenWithTheServersReason() throws Exception {
		login(PHONE);
		final AddOrder add = start(AddOrder.class, new Intent());
		ShadowToast.reset();
		add.findViewById(R.id.confirm).performClick();
		// Checked straight after the click with no wait, so an empty number is refused before any
		// request.
		assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());

		// Each answer comes in a dialog message. The first two are refusals. The third means the
		// order is already held and keeps the screen open.
		assertEquals("订单添加失败，如有问题请咨询客服人员", answerTo(add, "200001").getText().toString());
		assertEquals("该订单不存在，请重新输入", answerTo(add, "999999").getText().toString());
		TextView held = answerTo(add, "100001");
		assertEquals("您已添加过这个订单", held.getText().toString());
		assertFalse(add.isFinishing());
		// getRootView climbs from the message to the dialog's window, where its positive button
		// opens that order and closes the add screen.
		held.getRootView().findViewById(R.id.focus_dialog_positive).performClick();
		assertEquals(100001L, nextStartedActivity(add).getLongExtra("orderId", 0));
		assertTrue(add.isFinishing());
	}

	/** Sends an order number from the add screen and returns the message of the dialog that answers. */
	private static TextView answerTo(AddOrder add, String orderNo) throws Exception {
		((TextView) add.findViewById(R.id.ordernum)).setText("");
		// type appends, so the field is emptied just before.
		type(add.findViewById(R.id.ordernum), orderNo);
		// Remembering the latest dialog lets the wait below accept only a new one that is showing
		// and has a message view.
		final Dialog before = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.confirm).performClick();
		final Dialog[] answer = new Dialog[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				answer[0] = ShadowDialog.getLatestDialog();
				return answer[0] != before && answer[0].isShowing() && answer[0].findViewById(R.id.focus_dialog_message) != null;
			}
		});
		return (TextView) answer[0].findViewById(R.id.focus_dialog_message);
	}

	/** Waits for the seed foreman's head image cut round: the server image's colour in the middle, corners transparent. */
	static void waitForRoundHead(final ImageView head) throws Exception {
		// Takes the server image's colour from its top-left pixel, read over HTTP from the
		// api.base address.
		final int colour = ImageIO.read(new URL(System.getProperty("api.base") + "img/head-10001.png")).getRGB(0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap b = head.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) head.getDrawable()).getBitmap() : null;
				// getRGB and getPixel both give ARGB ints, so alpha counts in the comparison too.
				return b != null && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == colour;
			}
		});
		// A transparent top-left corner shows the image was cut round, not just loaded.
		assertEquals(0, Color.alpha(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0)));
	}

	/**
	 * Returns the first shown dialog that is still showing and contains the view, or null, so it
	 * works as a waitFor condition.
	 */
	private static Dialog dialogWith(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}
}
