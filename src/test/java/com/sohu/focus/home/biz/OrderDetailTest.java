/*
 * Robolectric tests of OrderDetailActivity against the test server. Each test logs in and opens an
 * order by id through open, which starts the activity and polls until two things hold: the
 * fragment class expected for that order has a view, and the order id text is filled. The status
 * table test checks, for each order, the fragment, the status text and which layouts are visible.
 * The call test follows a tap through the confirm dialog to the dial intent. The completion test
 * sends the request and checks that both a fresh screen and one opened earlier stop offering it.
 * The helpers find and star read the rating widget's views and drawables.
 */
package com.sohu.focus.home.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.home.biz.view.activity.OrderDetailActivity;
import com.sohu.focus.home.biz.view.fragment.AcceptPrice;
import com.sohu.focus.home.biz.view.fragment.AddPrice;
import com.sohu.focus.home.biz.view.fragment.DisagreePrice;
import com.sohu.focus.home.biz.view.fragment.Finished;
import com.sohu.focus.home.biz.view.fragment.OrderDoing;
import com.sohu.focus.home.biz.view.fragment.PriceWaitConfirm;
import com.sohu.focus.home.biz.widget.GradeLayout;
import com.sohu.focus.home.biz.widget.GradeStarItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The order detail screen: one fragment per status, calling the owner, applying for completion. */
public class OrderDetailTest extends AppTestCase {

	@Test
	public void eachStatusShowsItsFragmentAndText() throws Exception {
		login(PHONE);
		// Each row holds the order id, the fragment class open must wait for, and the expected
		// status text; two ids can share a class, as 100008 and 100009 both expect DisagreePrice
		// with different texts.
		Object[][] cases = {
				{100010L, AddPrice.class, "待量房"},
				{100002L, PriceWaitConfirm.class, "待量房"},
				{100003L, AcceptPrice.class, "已接受报价"},
				{100004L, OrderDoing.class, "施工中"},
				{100008L, DisagreePrice.class, "已过期"},
				{100009L, DisagreePrice.class, "已取消"},
				{100007L, Finished.class, "已完工"}};
		// Every opened screen is kept by order id, so the checks after the loop can read fields
		// that only some statuses fill without opening them again.
		Map<Long, OrderDetailActivity> shown = new HashMap<Long, OrderDetailActivity>();
		for (Object[] c : cases) {
			OrderDetailActivity detail = open((Long) c[0], (Class<?>) c[1]);
			shown.put((Long) c[0], detail);
			assertEquals(c[2], text(detail, R.id.status_txt));
			assertEquals(String.valueOf(c[0]), text(detail, R.id.order_id));
			// The expected value is false for every order except 100004, so this one check proves
			// both that the finish layout shows there and that it stays hidden everywhere else.
			assertEquals(c[0].equals(100004L), detail.findViewById(R.id.finish_order_layout).getVisibility() == View.VISIBLE);
			// the price row shows from the accepted quote on (5, 6, 1)
			assertEquals(c[0].equals(100003L) || c[0].equals(100004L) || c[0].equals(100007L),
					detail.findViewById(R.id.order_cost_layout).getVisibility() == View.VISIBLE);
		}
		assertEquals("请与业主联系", text(shown.get(100010L), R.id.one_addr));
		assertTrue(text(shown.get(100003L), R.id.order_handsel).startsWith("已付500"));
		assertEquals("量房报价：", text(shown.get(100003L), R.id.order_cost_a));
		assertEquals("业主取消了本订单", text(shown.get(100009L), R.id.one_name_txt));

		// the finished order shows the owner's rating: marks, comment, stars
		OrderDetailActivity detail = shown.get(100007L);
		// startsWith checks only the leading number and leaves whatever formatting follows it
		// unchecked.
		assertTrue(text(detail, R.id.order_cost).startsWith("62500"));
		assertEquals("10", text(detail, R.id.jifen));
		assertEquals("师傅很负责，工期准时。", text(detail, R.id.pingjia));
		// The rating layout is not looked up by id; find walks the decor view depth-first and
		// takes the first GradeLayout it meets.
		GradeLayout grade = find(detail.getWindow().getDecorView(), GradeLayout.class);
		GradeStarItemView quality = (GradeStarItemView) grade.getChildAt(0);
		assertEquals("5", ((TextView) quality.findViewById(R.id.score)).getText().toString());
		// The star is compared by the resource id its drawable was created from, not by its
		// pixels.
		assertEquals(R.drawable.star_half_img, star(quality, R.id.third_star));
		GridView steps = (GridView) detail.findViewById(R.id.groupGridView);
		assertEquals(6, steps.getAdapter().getCount());
	}

	@Test
	public void callingTheOwnerDialsTheirPhone() throws Exception {
		login(PHONE);
		OrderDetailActivity detail = open(100001L, AddPrice.class);
		assertEquals("13600000001", text(detail, R.id.one_tel));
		// The tap opens a confirm dialog rather than a call; the latest dialog Robolectric
		// recorded must repeat the number before its positive button is pressed.
		detail.findViewById(R.id.one_tel_call).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("13600000001", ((TextView) dialog.findViewById(R.id.focus_dialog_message)).getText().toString());
		dialog.findViewById(R.id.focus_dialog_positive).performClick();
		// Only after the positive button is an activity started, and its intent must be
		// ACTION_CALL with a tel: URI built from the shown number.
		Intent call = nextStartedActivity(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13600000001", call.getDataString());
	}

	@Test
	public void applyingForCompletionWaitsForTheOwner() throws Exception {
		login(PHONE);
		// without any report the order cannot be submitted
		OrderDetailActivity empty = open(100013L, OrderDoing.class);
		empty.findViewById(R.id.finish_order).performClick();
		// With nothing reported, the tap gives a message dialog instead of the grid dialog that
		// lists finished steps.
		assertEquals("至少验收一项才能提交", dialogText(R.id.focus_dialog_message));

		// A second screen on the same order is set up before the request is sent, so it holds the
		// state from before the submission and is checked again at the end after it reloads.
		final ActivityController<OrderDetailActivity> earlier = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("orderId", 100004L)).setup();
		final OrderDetailActivity detail = open(100004L, OrderDoing.class);
		assertEquals(View.GONE, detail.findViewById(R.id.finish_title).getVisibility());
		// Waits until the earlier screen has bound its finish button, so its loaded state is
		// surely the one from before the submission.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return earlier.get().findViewById(R.id.finish_order).hasOnClickListeners();
			}
		});
		detail.findViewById(R.id.finish_order).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm dialog lists each finished step in a grid; items 0 and 1 are compared as the
		// adapter's item objects, so they must be the strings themselves.
		GridView done = (GridView) dialog.findViewById(R.id.focus_grid_dialog_grid);
		assertEquals("开工交底已完成", done.getAdapter().getItem(0));
		assertEquals("水电改造已完成", done.getAdapter().getItem(1));
		dialog.findViewById(R.id.focus_grid_dialog_positive).performClick();
		// The title changes only once the server answers, hence the poll; after that the button
		// has no listener, so this screen cannot send the request a second time.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已经告知业主，等待业主确认".equals(text(detail, R.id.finish_title));
			}
		});
		assertFalse(detail.findViewById(R.id.finish_order).hasOnClickListeners());

		// the server holds it: opened again, the order waits for the owner and cannot be sent twice
		OrderDetailActivity again = open(100004L, OrderDoing.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.finish_title).getVisibility());
		assertFalse(again.findViewById(R.id.finish_order).hasOnClickListeners());
		// so does a screen opened before, once it reloads
		app.setRefreshOrderDetail(true);
		earlier.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return earlier.get().findViewById(R.id.finish_title).getVisibility() == View.VISIBLE;
			}
		});
		assertFalse(earlier.get().findViewById(R.id.finish_order).hasOnClickListeners());
	}

	/** Opens an order's detail and waits until the network answer put the expected fragment in. */
	static OrderDetailActivity open(long orderId, final Class<?> fragment) throws Exception {
		final OrderDetailActivity detail = start(OrderDetailActivity.class,
				new Intent().putExtra("orderId", orderId));
		// Checking both the fragment class and the order id text avoids reading a screen whose
		// fragment is in place but whose data is not bound yet, or one still showing a previous
		// fragment.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = detail.getSupportFragmentManager().findFragmentById(R.id.order_fragment);
				return f != null && f.getClass() == fragment && f.getView() != null
						&& text(detail, R.id.order_id).length() > 0;
			}
		});
		return detail;
	}

	/**
	 * The cast is unchecked: an id that is not a TextView throws ClassCastException, and an id
	 * absent from the activity throws NullPointerException.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads from the dialog Robolectric recorded last; if no dialog was shown, this throws
	 * NullPointerException.
	 */
	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/**
	 * Gives the resource id the ImageView's drawable was loaded from, so callers can compare it
	 * with R.drawable constants.
	 */
	private static int star(View item, int id) {
		return shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Pre-order depth-first search: the view itself is tested before its children, and children
	 * are tried left to right, so the first match in that order wins; null when nothing matches.
	 */
	private static <T> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				T t = find(((android.view.ViewGroup) v).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
