/*
 * Robolectric tests of the measure quote and contract price screens reached from the order detail.
 * detail builds the detail screen through an ActivityController and waits for its status fragment.
 * leave taps a fragment button, takes the started intent, pauses and stops the detail, and builds
 * the started screen itself. back restarts and resumes the detail and waits for a fragment other
 * than the one shown before, so the reloaded order is what gets read. submit fills the price, and
 * the area when given, clicks, and returns the latest toast, which carries the local validation
 * messages; server refusals arrive later through waitForToast.
 */
package com.sohu.focus.home.biz;

import static com.sohu.focus.home.biz.OrderDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.home.biz.model.OrderDetail;
import com.sohu.focus.home.biz.view.activity.ModifyContractPrice;
import com.sohu.focus.home.biz.view.activity.OrderDetailActivity;
import com.sohu.focus.home.biz.view.activity.OrderPrice;
import com.sohu.focus.home.biz.view.fragment.AcceptPrice;
import com.sohu.focus.home.biz.view.fragment.AddPrice;
import com.sohu.focus.home.biz.view.fragment.PriceWaitConfirm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The measure quote and the contract price change, from the order detail and back to it. */
public class OrderPriceTest extends AppTestCase {

	@Test
	public void measureQuoteSuggestsAPriceAndIsSent() throws Exception {
		login(PHONE);
		ActivityController<OrderDetailActivity> detail = detail(100001L, AddPrice.class);
		final OrderPrice price = (OrderPrice) leave(detail, R.id.addprice);
		EditText area = (EditText) price.findViewById(R.id.area);
		// The area is typed while focused, then focus moves to the price field, as a user would do
		// it, before waiting for the suggestion.
		area.requestFocus();
		type(area, "85.5");
		price.findViewById(R.id.price).requestFocus();
		// the suggested price is the area times the unit price (680 in the seed)
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "58140".equals(text(price, R.id.focus_suggest_price));
			}
		});
		type(price.findViewById(R.id.price), "58000");
		// Toasts are reset so that waitForToast can see only the one this send produces.
		ShadowToast.reset();
		price.findViewById(R.id.addprice).performClick();
		assertEquals("发送成功", waitForToast());
		assertTrue(price.isFinishing());

		// The reload must swap in PriceWaitConfirm, and it must show the area and price that were
		// just sent.
		Fragment f = back(detail, PriceWaitConfirm.class);
		assertEquals("85.5", ((TextView) f.getView().findViewById(R.id.area)).getText().toString());
		assertTrue(((TextView) f.getView().findViewById(R.id.price)).getText().toString().startsWith("58000"));
	}

	@Test
	public void contractPriceChangeIsHeldAndShown() throws Exception {
		login(PHONE);
		ActivityController<OrderDetailActivity> detail = detail(100003L, AcceptPrice.class);
		ModifyContractPrice modify = (ModifyContractPrice) leave(detail, R.id.editprice);
		GridView reasons = (GridView) modify.findViewById(R.id.groupGridView);
		assertEquals("材料变更", ((TextView) reasons.getChildAt(1).findViewById(R.id.item)).getText().toString());
		// Picks reason 1 and then choice 1 of the add-or-reduce grid; the -1500 checked below
		// shows that choice 1 reduces the price.
		reasons.performItemClick(reasons.getChildAt(1), 1, 1);
		GridView addReduce = (GridView) modify.findViewById(R.id.add_remove_GridView);
		addReduce.performItemClick(addReduce.getChildAt(1), 1, 1);
		type(modify.findViewById(R.id.price), "1500");
		ShadowToast.reset();
		modify.findViewById(R.id.editprice).performClick();
		assertEquals("发送成功", waitForToast());

		Fragment f = back(detail, AcceptPrice.class);
		ListView items = (ListView) f.getView().findViewById(R.id.add_remove_listview);
		// The order's change list grows to four rows, with the new change last at index 3, showing
		// its reason, a negative amount and a pending status.
		assertEquals(4, items.getAdapter().getCount());
		View row = items.getAdapter().getView(3, null, items);
		assertEquals("材料变更", ((TextView) row.findViewById(R.id.itemname)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.itemcost)).getText().toString().startsWith("-1500"));
		assertEquals("业主确认中", ((TextView) row.findViewById(R.id.itemstatus)).getText().toString());

		// the same fragment shown again, as from a back stack, lists each item once
		FragmentManager fm = f.getFragmentManager();
		// Detaching and reattaching, with pending transactions run after each step, rebuilds the
		// view of the same fragment instance; an adapter refilled by appending would double its
		// rows, so the count must stay 4.
		fm.beginTransaction().detach(f).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(f).commit();
		fm.executePendingTransactions();
		assertEquals(4, ((ListView) f.getView().findViewById(R.id.add_remove_listview)).getAdapter().getCount());
	}

	/** The number rules of both price screens: each bad input gets its own message and sends nothing. */
	@Test
	public void priceScreensRefuseBadNumbers() throws Exception {
		// This screen is started directly with the order id as a String extra, and every case
		// below must stop at a local check, so the screen never finishes.
		OrderPrice price = start(OrderPrice.class, new Intent().putExtra("orderId", "100001"));
		// Each row holds area, price and the expected toast; the area cases are blank, a lone dot,
		// zero, above 1000 and three decimals, then the price cases are zero, over ten million and
		// three decimals.
		String[][] quotes = {
				{"", "100", "请填写面积"},
				{".", "100", "请填写正确的面积"},
				{"0", "100", "面积应该大于0"},
				{"1000.5", "100", "面积应该小于1000"},
				{"99.123", "100", "房屋面积小数点后最多两位"},
				{"90", "0", "请填写正确的价格"},
				{"90", "10000000.01", "金额不超过1000万"},
				{"90", "100.555", "价格小数点后最多两位"}};
		for (String[] q : quotes) {
			assertEquals(q[2], submit(price, R.id.addprice, R.id.area, q[0], q[1]));
		}

		ModifyContractPrice modify = start(ModifyContractPrice.class,
				new Intent().putExtra("orderId", "100003").putExtra("quote", 9800.0));
		// Passing null as the area skips the area field, so the areaId of 0 is never looked up;
		// this screen has only the price field.
		assertEquals("请选择原因", submit(modify, R.id.editprice, 0, null, "100"));
		GridView reasons = (GridView) modify.findViewById(R.id.groupGridView);
		// The checks run in order: reason, then add or reduce, then amount, so each selection lets
		// the next message appear.
		reasons.performItemClick(reasons.getChildAt(0), 0, 0);
		assertEquals("请选中加钱还是减钱", submit(modify, R.id.editprice, 0, null, "100"));
		GridView addReduce = (GridView) modify.findViewById(R.id.add_remove_GridView);
		addReduce.performItemClick(addReduce.getChildAt(1), 1, 1);
		// With reduce chosen, 9800.01 is one cent above the quote extra of 9800.0 and is refused.
		assertEquals("减钱数应该小于合同价", submit(modify, R.id.editprice, 0, null, "9800.01"));
		assertEquals("小数点后最多两位", submit(modify, R.id.editprice, 0, null, "12.345"));
		assertFalse(price.isFinishing() || modify.isFinishing());
	}

	@Test
	public void priceChangesTheServerRefusesKeepTheScreenWithItsReason() throws Exception {
		login(PHONE);
		OrderPrice price = start(OrderPrice.class, new Intent().putExtra("orderId", "100003")); // quote accepted already
		submit(price, R.id.addprice, R.id.area, "90", "100");
		assertEquals("当前订单不能修改报价", waitForToast());

		ModifyContractPrice modify = start(ModifyContractPrice.class,
				new Intent().putExtra("orderId", "100001").putExtra("quote", 9800.0)); // no contract yet
		GridView reasons = (GridView) modify.findViewById(R.id.groupGridView);
		reasons.performItemClick(reasons.getChildAt(0), 0, 0);
		GridView addReduce = (GridView) modify.findViewById(R.id.add_remove_GridView);
		addReduce.performItemClick(addReduce.getChildAt(0), 0, 0);
		submit(modify, R.id.editprice, 0, null, "100");
		assertEquals("当前订单不能修改合同价", waitForToast());
		// A refused change leaves both screens open and does not set the application's refresh
		// flag for the order detail.
		assertFalse(price.isFinishing() || modify.isFinishing() || app.getRefreshOrderDetail());
	}

	private static String submit(android.app.Activity screen, int button, int areaId, String area, String cost) {
		// The field is cleared first so each case starts empty instead of appending to the
		// previous input.
		if (area != null) {
			((EditText) screen.findViewById(areaId)).getText().clear();
			type(screen.findViewById(areaId), area);
		}
		((EditText) screen.findViewById(R.id.price)).getText().clear();
		type(screen.findViewById(R.id.price), cost);
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		// Returns the toast raised by the click itself; answers from the server arrive later and
		// are read with waitForToast.
		return ShadowToast.getTextOfLatestToast();
	}

	private static ActivityController<OrderDetailActivity> detail(long orderId, final Class<?> fragment)
			throws Exception {
		// A controller is kept, rather than just the activity, so that leave and back can drive
		// its lifecycle.
		final ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("orderId", orderId)).setup();
		waitForFragment(c, fragment, null);
		return c;
	}

	/** Taps the fragment's button, leaves the detail as the system would and opens the screen it started. */
	private static android.app.Activity leave(ActivityController<OrderDetailActivity> detail, int button) {
		Fragment f = detail.get().getSupportFragmentManager().findFragmentById(R.id.order_fragment);
		f.getView().findViewById(button).performClick();
		Intent next = nextStartedActivity(detail.get());
		// Pausing and stopping the detail puts it where the system would when another screen
		// covers it, so the restart in back runs the steps that reload the order.
		detail.pause().stop();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends android.app.Activity> cls = (Class<? extends android.app.Activity>) Class
					.forName(next.getComponent().getClassName());
			// The class named in the captured intent is built with that same intent, so the new
			// screen receives its extras.
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Comes back to the detail, which reloads the order, and returns the fragment showing it. */
	private static Fragment back(ActivityController<OrderDetailActivity> detail, Class<?> fragment) throws Exception {
		Fragment before = detail.get().getSupportFragmentManager().findFragmentById(R.id.order_fragment);
		detail.restart().start().resume();
		return waitForFragment(detail, fragment, before);
	}

	/** Waits for a fragment of the class, other than the one shown before (the reload puts in a new one). */
	private static Fragment waitForFragment(final ActivityController<OrderDetailActivity> c, final Class<?> fragment,
			final Fragment before) throws Exception {
		final Fragment[] found = new Fragment[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = c.get().getSupportFragmentManager().findFragmentById(R.id.order_fragment);
				found[0] = f;
				// Comparing with before rules out the fragment shown before leaving, so the wait
				// ends only after the reload puts in a new one; when before is null, any matching
				// fragment counts.
				return f != null && f != before && f.getClass() == fragment && f.getView() != null
						&& text(c.get(), R.id.order_id).length() > 0;
			}
		});
		return found[0];
	}
}
