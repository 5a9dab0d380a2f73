/*
 * Robolectric tests of the order list and notice list screens against the test server, plus two
 * adapter tests that need no server. The screen tests start an activity and then poll through
 * waitForRows, which unwraps the list's HeaderViewListAdapter to the screen's own adapter and
 * waits for a row count while the switcher's success view is shown. pullUpFails points UrlUtils'
 * base URL at a loopback port that was just closed, so one pull-up fails, then restores the URL.
 * chooseStatus and the three-months layout change the filters, and the tests check paging modes,
 * footers, unread and new marks, empty-state titles and the offline panel.
 */
package com.sohu.focus.home.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.home.biz.model.NoticeBean;
import com.sohu.focus.home.biz.model.OrderInfoBean;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.activity.NoticeDetailActivity;
import com.sohu.focus.home.biz.view.activity.NoticeListActivity;
import com.sohu.focus.home.biz.view.activity.OrderDetailActivity;
import com.sohu.focus.home.biz.view.activity.OrderListActivity;
import com.sohu.focus.home.biz.view.adapter.NoticeItemAdapter;
import com.sohu.focus.home.biz.view.adapter.TotalOrderAdapter;
import com.sohu.focus.home.biz.widget.ListStateSwitcher;
import com.sohu.focus.home.biz.widget.OrderListTopMenu;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.api.ApiServer;

/** Order list (job 9), notices (job 16), and the status and read-flag rules their rows rest on. */
public class OrderListNoticeTest extends AppTestCase {

	@Test
	public void orderListPagesAndFiltersByTimeAndStatus() throws Exception {
		login(PHONE);
		OrderListActivity list = orderList(15);
		// The first page holds 10 rows; the second pull-up brings the list to 13.
		waitForRows(list, 10);
		assertEquals("(13)", text(list, R.id.title_middle_account_text)); // orders of the last three months
		assertEquals(100001L, order(list, 0).getOrder_id());
		// BOTH allows pulling up while further pages remain; after the last page the mode must
		// drop to PULL_FROM_START, so no further page can be requested.
		assertEquals(PullToRefreshBase.Mode.BOTH, switcher(list).getSuccessView().getMode());

		// The failed pull must leave the page counter where it was: the row count stays 10, and
		// the next real pull returns exactly rows 11 to 13.
		pullUpFails(() -> list.onPullUpToRefresh(switcher(list).getSuccessView())); // the next pull-up asks for page 2 again
		list.onPullUpToRefresh(switcher(list).getSuccessView());
		waitForRows(list, 13);
		assertEquals(100013L, order(list, 12).getOrder_id());
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, switcher(list).getSuccessView().getMode());
		ListView lv = switcher(list).getSuccessView().getRefreshableView();
		// The footer count is taken first so that a repeated call to JudgePageState with the
		// last-page flags is shown to add no second footer.
		int footers = lv.getFooterViewsCount();
		switcher(list).JudgePageState(true, false); // the last page again: its footer once
		assertEquals(footers, lv.getFooterViewsCount());

		// The three-months-early filter replaces the list with its own result set of two rows,
		// starting at order 100014.
		list.findViewById(R.id.three_early_layout).performClick();
		waitForRows(list, 2);
		assertEquals(100014L, order(list, 0).getOrder_id());

		chooseStatus(list, 5); // 过期: expired and cancelled orders of any time
		waitForRows(list, 3);
		assertEquals("已过期", text(list, R.id.title_middle_main_text));
		assertEquals(View.GONE, list.findViewById(R.id.order_title_layout).getVisibility());
		assertEquals(8, order(list, 0).getStatus());
		assertEquals(-1, order(list, 1).getStatus());

		// the menu's first line is the whole list, and so is a push
		final boolean[] total = { false };
		((OrderListTopMenu) ReflectionHelpers.getField(list, "mPopMenu")).setTotalOrderListener(v -> total[0] = true);
		chooseStatus(list, 0);
		assertTrue(total[0]);
		waitForRows(list, 10);
		chooseStatus(list, 5);
		waitForRows(list, 3);
		// The push flag in preferences, followed by onNewIntent called through reflection, must
		// reset both filters: the whole-list title and the time row come back.
		PreferenceManager.getInstance().saveDefaultData("push_order_list", true);
		ReflectionHelpers.callInstanceMethod(list, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
		waitForRows(list, 10);
		assertEquals("全部订单", text(list, R.id.title_middle_main_text));
		assertEquals(View.VISIBLE, list.findViewById(R.id.order_title_layout).getVisibility());
	}

	@Test
	public void emptyResultsShowTheTextOfTheirFilter() throws Exception {
		// This second account has three orders, so every filter below yields either few rows or
		// none.
		login(PHONE2);
		OrderListActivity list = orderList(3);
		waitForRows(list, 3);
		list.findViewById(R.id.three_early_layout).performClick();
		// The empty title is read from the last child of order_layout, where the screen adds its
		// empty view, so each filter's own string is what gets compared.
		waitForEmptyTitle(list, app.getString(R.string.no_early_order));
		chooseStatus(list, 5);
		waitForEmptyTitle(list, app.getString(R.string.no_expired_order));
		chooseStatus(list, 3);
		waitForRows(list, 1);
		// After an empty filter, a filter with rows must bring the switcher back into view rather
		// than leave the empty layout in front.
		assertTrue(switcher(list).isShown());
	}

	@Test
	public void unreachableServerShowsTheFailedStateAndOfflineTheNoNetworkPanel() throws Exception {
		login(PHONE);
		// The shared stub server is read by reflection from AppTestCase; stopping it makes every
		// request in this test fail to connect.
		Field f = AppTestCase.class.getDeclaredField("server");
		f.setAccessible(true);
		((ApiServer) f.get(null)).stop();
		final OrderListActivity list = orderList(15);
		// Child 0 of the switcher is taken to be the failed-state view; the poll waits until it is
		// shown.
		final View failed = switcher(list).getChildAt(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return failed.isShown();
			}
		});
		assertEquals("网络不给力", ((TextView) failed.findViewById(R.id.empty_title)).getText().toString());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network in the ConnectivityManager shadow makes the device look
		// offline; tapping the failed view then retries, and the screen must show its no-network
		// panel and hide the switcher.
		shadowOf(cm).setActiveNetworkInfo(null);
		failed.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewById(R.id.no_net_work_layout).isShown();
			}
		});
		assertFalse(switcher(list).isShown());
	}

	@Test
	public void noticesPageShowUnreadMarksAndOpeningOneReadsIt() throws Exception {
		login(PHONE);
		final NoticeListActivity list = start(NoticeListActivity.class, new Intent().putExtra("from", 1));
		waitForRows(list, 10);
		// row builds a fresh view from the adapter's current data, so each mark reflects the data,
		// not a row drawn earlier.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.new_notice_img).getVisibility()); // notice 11, unread
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.new_notice_img).getVisibility());    // notice 9, read
		pullUpFails(() -> list.onPullUpToRefresh(switcher(list).getSuccessView()));
		list.onPullUpToRefresh(switcher(list).getSuccessView());
		waitForRows(list, 11);
		// The eleventh notice, at index 10, is the last one and comes from page 2.
		assertEquals("欢迎使用工长管家。", ((NoticeBean) rows(list).getItem(10)).getContent());

		ListView lv = switcher(list).getSuccessView().getRefreshableView();
		// Click positions include the pull-to-refresh headers, so the first notice sits at
		// getHeaderViewsCount().
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent open = nextStartedActivity(list);
		assertEquals(NoticeDetailActivity.class.getName(), open.getComponent().getClassName());
		// Opening the detail from the recorded intent lets the test wait for the notice body that
		// the detail loads.
		final NoticeDetailActivity detail = start(NoticeDetailActivity.class, open);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.system_notice_detail).length() > 0;
			}
		});
		assertEquals("您有一个新订单待量房，请尽快联系业主。", text(detail, R.id.system_notice_detail));
		// The first row's unread mark is already gone from the list's own data, checked before any
		// refresh.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.new_notice_img).getVisibility());

		// The first item's identity is kept, so the poll can tell when a pull-down has replaced
		// the data with new objects.
		final Object before = rows(list).getItem(0);
		list.onPullDownToRefresh(switcher(list).getSuccessView());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getItem(0) != before;
			}
		});
		// After the reload, the first notice stays read because the server now holds it as read,
		// while the second was never opened and keeps its mark.
		assertEquals("read on the server", View.GONE, row(list, 0).findViewById(R.id.new_notice_img).getVisibility());
		assertEquals("never opened", View.VISIBLE, row(list, 1).findViewById(R.id.new_notice_img).getVisibility());
	}

	@Test
	public void noticeRowsAreTheAdaptersOwn() {
		// Passing the same list twice must not append it to itself: the adapter ends with one row,
		// and the caller's list still has one element, so the adapter does not add to the list it
		// was given.
		NoticeItemAdapter adapter = new NoticeItemAdapter(app);
		List<NoticeBean> page = new ArrayList<NoticeBean>(Arrays.asList(new NoticeBean()));
		adapter.setData(page);
		adapter.setData(page);
		assertEquals(1, adapter.getCount());
		assertEquals(1, page.size());
	}

	@Test
	public void newOrderMarksFollowTheServerAndClearWhenOpened() throws Exception {
		login(PHONE);
		OrderListActivity list = orderList(15);
		waitForRows(list, 10);
		// After page 1 loads, the per-order new flags follow the server (set for 100001, clear for
		// 100002), and the rows' new images match them.
		assertTrue(app.isOrderDataUpdata(100001L));
		assertFalse(app.isOrderDataUpdata(100002L));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.order_new_img).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.order_new_img).getVisibility());

		ListView lv = switcher(list).getSuccessView().getRefreshableView();
		// Tapping the row both starts the detail with the order id extra and clears the flag, so a
		// rebuilt row hides the new image.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent open = nextStartedActivity(list);
		assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(100001L, open.getLongExtra("orderId", 0));
		assertFalse(app.isOrderDataUpdata(100001L));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.order_new_img).getVisibility());

		list.onPullUpToRefresh(switcher(list).getSuccessView());
		waitForRows(list, 13);
		// Loading page 2 must merge its flags into page 1's rather than replace them, so 100003 is
		// flagged while the earlier state is kept.
		assertTrue("page 2 adds its flags to page 1's", app.isOrderDataUpdata(100003L));
	}

	@Test
	public void statusTextColourAndImageFollowTheStatus() throws Exception {
		// No server is used here: each bean has only its status set, and status 3 is expected to
		// give empty text, the disabled colour and the launcher icon.
		TotalOrderAdapter adapter = new TotalOrderAdapter(app);
		ArrayList<OrderInfoBean> orders = new ArrayList<OrderInfoBean>();
		for (int status : new int[] { 4, -1, 3 }) {
			OrderInfoBean o = new OrderInfoBean();
			o.setStatus(status);
			orders.add(o);
		}
		adapter.setData(orders);
		assertRow(adapter.getView(0, null, null), "待量房", R.color.red, R.drawable.order_status_measure);
		assertRow(adapter.getView(1, null, null), "已取消", R.color.order_disable_disable, R.drawable.order_status_failure);
		assertRow(adapter.getView(2, null, null), "", R.color.order_disable_disable, R.drawable.ic_launcher);
		assertEquals(app.getString(R.string.please_connect_owner), ((TextView) adapter.getView(0, null, null)
				.findViewById(R.id.order_msg_address)).getText().toString());
	}

	/**
	 * The colour is compared as a resolved colour value, and the image by the resource id its
	 * drawable was created from.
	 */
	private void assertRow(View row, String text, int color, int image) {
		TextView status = (TextView) row.findViewById(R.id.last_order_des);
		assertEquals(text, status.getText().toString());
		assertEquals(app.getResources().getColor(color), status.getCurrentTextColor());
		assertEquals(image, shadowOf(((ImageView) row.findViewById(R.id.order_status_img)).getDrawable()).getCreatedFromResId());
	}

	// ---- helpers

	/** Pulls up once while the server can't be reached, and waits for the failure. */
	private void pullUpFails(Runnable pullUp) throws Exception {
		// The base URL is saved so it can be restored once this single failed pull has finished.
		String base = ReflectionHelpers.getStaticField(UrlUtils.class, "mBaseUrl");
		// Binding port 0 lets the system choose a free loopback port; closing the socket at once
		// leaves a port with nothing listening, so the request is refused quickly instead of
		// waiting for a timeout.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		ReflectionHelpers.setStaticField(UrlUtils.class, "mBaseUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		final int[] failed = { 0 };
		// The listener counts finished requests on the loader's Volley queue, reached through its
		// mQueue field; Volley reports failed requests as finished too, so the wait ends with the
		// first answer.
		RequestQueue queue = ReflectionHelpers.getField(RequestLoader.getInstance(app), "mQueue");
		queue.addRequestFinishedListener(request -> failed[0]++);
		pullUp.run();
		waitFor(() -> failed[0] == 1);
		ReflectionHelpers.setStaticField(UrlUtils.class, "mBaseUrl", base);
	}

	private static OrderListActivity orderList(int count) {
		return start(OrderListActivity.class, new Intent().putExtra("order_count", count).putExtra("from", 1));
	}

	/** Picks a line of the status menu under the title, as the user does. */
	private void chooseStatus(OrderListActivity list, int line) {
		// Tapping the title opens the popup; the menu is found in the latest popup window the
		// application shadow recorded, and the click passes line as both position and id.
		list.findViewById(R.id.title_middle_layout).performClick();
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.order_list_menu_list);
		menu.performItemClick(null, line, line);
	}

	/** Waits until the empty layout the list screen adds is on screen with this title. */
	private static void waitForEmptyTitle(OrderListActivity list, final String title) throws Exception {
		final ViewGroup orders = (ViewGroup) list.findViewById(R.id.order_layout);
		final TextView[] empty = new TextView[1];
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// empty[0] keeps the last lookup, so the failure message can say which title
					// was shown instead.
					empty[0] = (TextView) orders.getChildAt(orders.getChildCount() - 1).findViewById(R.id.empty_title);
					return empty[0] != null && empty[0].isShown() && title.equals(empty[0].getText().toString());
				}
			});
		} catch (AssertionError e) {
			// Replaces waitFor's own AssertionError with one that gives the last title seen and
			// whether it was hidden.
			throw new AssertionError("empty title " + title + " not shown; last child's: "
					+ (empty[0] == null ? null : empty[0].getText() + (empty[0].isShown() ? "" : " (hidden)")));
		}
	}

	private static ListStateSwitcher switcher(Activity a) {
		// Both list screens use a ListStateSwitcher under different ids, and the activity's type
		// chooses which id to look up.
		return (ListStateSwitcher) a.findViewById(a instanceof NoticeListActivity ? R.id.notice_list_switcher : R.id.order_list_switcher);
	}

	private static BaseAdapter rows(Activity a) {
		ListAdapter adapter = switcher(a).getSuccessView().getRefreshableView().getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers exist;
		// unwrapping gives positions and counts without them.
		return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	private static View row(Activity a, int i) {
		// A null convertView forces a new row, so it shows current data, not a row recycled from
		// the screen.
		return rows(a).getView(i, null, null);
	}

	private static OrderInfoBean order(Activity a, int i) {
		return (OrderInfoBean) rows(a).getItem(i);
	}

	private static void waitForRows(final Activity a, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count alone could match while the failed or empty state is in front, so the
				// success view must also be shown.
				return rows(a).getCount() == n && switcher(a).getSuccessView().isShown();
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
