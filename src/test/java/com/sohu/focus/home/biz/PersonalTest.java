/*
 * Drives the personal-center screens under Robolectric. Each test logs in a seeded account and
 * starts a screen with start(). It waits for loaded text, then takes the intent each click records
 * and starts the next screen by hand. The first test walks the center, detail and share screens
 * and the QR dialog. The second checks the fallbacks of an unapproved account with one comment.
 * The third goes home, center, settings, then about, feedback and logout, and hands each result
 * back up the chain with passResult.
 */
package com.sohu.focus.home.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fasterxml.jackson.databind.JsonNode;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.home.biz.utils.AccountManager;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.activity.AboutActivity;
import com.sohu.focus.home.biz.view.activity.FeedBack;
import com.sohu.focus.home.biz.view.activity.HomeActivity;
import com.sohu.focus.home.biz.view.activity.LoginActivity;
import com.sohu.focus.home.biz.view.activity.PersonalCenterActivity;
import com.sohu.focus.home.biz.view.activity.PersonalInfoActivity;
import com.sohu.focus.home.biz.view.activity.SettingActivity;
import com.sohu.focus.home.biz.view.activity.ShareSpaceActivity;
import com.sohu.focus.home.biz.widget.PersonalInfoItem;
import com.sohu.focus.home.biz.widget.QRCodeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.api.ApiServer;

/** Jobs 17 and 18: the personal center, its detail and share screens; settings, about, feedback, logging out. */
public class PersonalTest extends AppTestCase {

	@Test
	public void personalCenterShowsTheForemanHisDetailAndHisSharedCard() throws Exception {
		// Logging in first picks which seeded account the center loads; every value asserted below
		// belongs to the account behind PHONE.
		login(PHONE);
		final PersonalCenterActivity center = start(PersonalCenterActivity.class, new Intent());
		// The name only appears once the account's data has loaded, so this wait gates every later
		// assertion on loaded fields.
		ReportShowTest.waitForText(center.findViewById(R.id.personal_name), "张建国");
		assertEquals(View.VISIBLE, center.findViewById(R.id.personal_approve).getVisibility());
		assertEquals("18", ((TextView) center.findViewById(R.id.personal_grage)).getText().toString()); // 10 + 8
		assertEquals(View.GONE, center.findViewById(R.id.personal_no_comment).getVisibility());
		// quality (5+4)/2: 4 points of 10
		assertEquals("4", ((TextView) center.findViewById(R.id.score)).getText().toString());
		HomeAddOrderTest.waitForRoundHead((ImageView) center.findViewById(R.id.personal_head));

		// In Robolectric the click only records an intent, and nothing is launched. The test takes
		// that intent and starts the detail screen itself, while center stays the screen that
		// later clicks start from.
		center.findViewById(R.id.personal_check_detail).performClick();
		PersonalInfoActivity info = start(PersonalInfoActivity.class, nextStartedActivity(center));
		ReportShowTest.waitForText(info.findViewById(R.id.personal_introduce), "从业十八年，擅长老房翻新和水电改造。");
		List<String> rows = new ArrayList<String>();
		// collectItems walks the subtree in child order, so the list below must match the layout's
		// order as well as its values.
		collectItems(info.findViewById(R.id.personal_info_middle), rows);
		assertEquals(java.util.Arrays.asList("张建国", PHONE, "110105198003150011", "45", "北京", "北京", "安居装饰工程有限公司", "18年"), rows);
		assertEquals("全包、半包、局部改造", ((TextView) info.findViewById(R.id.personal_info_business)).getText().toString());

		center.findViewById(R.id.personal_share).performClick();
		ShareSpaceActivity share = start(ShareSpaceActivity.class, nextStartedActivity(center));
		assertEquals("张建国", ((TextView) share.findViewById(R.id.share_space_name)).getText().toString());
		assertEquals("安居装饰工程有限公司", ((TextView) share.findViewById(R.id.share_space_company)).getText().toString());
		GridView grid = (GridView) share.findViewById(R.id.share_space_grid);
		// performItemClick needs a view, so a fresh cell for position 0 is built with getView;
		// position and id are both 0.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Dialog qr = ShadowDialog.getLatestDialog();
		// getLatestDialog returns whatever dialog was shown last, so the instanceof check makes
		// sure it is the QR dialog and not an earlier one.
		assertTrue(qr instanceof QRCodeDialog && qr.isShowing());
		assertEquals("张建国", ((TextView) qr.findViewById(R.id.qr_code_name_text)).getText().toString());
		assertEquals(R.drawable.share_qr_code, shadowOf(((ImageView) qr.findViewById(R.id.qr_code_head_img)).getDrawable()).getCreatedFromResId());
		// The grid holds a single entry, so the click at position 0 covered all of it.
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void anUnapprovedForemanWithoutHeadImageAndOneCommentShowsSo() throws Exception {
		// PHONE2's account has no approval, no head image and a single comment, the three
		// fallbacks checked here.
		login(PHONE2);
		PersonalCenterActivity center = start(PersonalCenterActivity.class, new Intent());
		ReportShowTest.waitForText(center.findViewById(R.id.personal_name), "李卫东");
		assertEquals(View.INVISIBLE, center.findViewById(R.id.personal_approve).getVisibility());
		ImageView head = (ImageView) center.findViewById(R.id.personal_head);
		assertEquals(R.drawable.default_head_img, shadowOf(head.getDrawable()).getCreatedFromResId());
		// one comment: quality 5 of 10 is two full stars and a half one
		ImageView third = (ImageView) center.findViewById(R.id.third_star);
		// The expected resource comes from app.getStarStatusImgRes("half") rather than R.drawable,
		// so the check follows whatever the app maps that status to.
		assertEquals(app.getStarStatusImgRes("half"), shadowOf(third.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void settingsShowAboutTakeFeedbackAndLogOutBackToLogin() throws Exception {
		// login's return value is the screen whose next started intent leads home. The full chain
		// of home, center and settings is built so the logout result can travel back through it.
		Intent toHome = nextStartedActivity(login(PHONE));
		HomeActivity home = start(HomeActivity.class, toHome);
		home.findViewById(R.id.title_right_layout).performClick();
		// The center and settings screens are started for a result. Each IntentForResult is kept
		// because passResult must answer that same request later.
		ShadowActivity.IntentForResult toCenter = ReportAddTest.startedForResult(home, PersonalCenterActivity.class.getName());
		PersonalCenterActivity center = start(PersonalCenterActivity.class, toCenter.intent);
		center.findViewById(R.id.title_right_layout).performClick();
		ShadowActivity.IntentForResult toSetting = ReportAddTest.startedForResult(center, SettingActivity.class.getName());
		SettingActivity setting = start(SettingActivity.class, toSetting.intent);

		setting.findViewById(R.id.setting_about).performClick();
		AboutActivity about = start(AboutActivity.class, nextStartedActivity(setting));
		// The expected text is built from the installed versionName, so no version is pinned in
		// the test.
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals("版本号：" + version, ((TextView) about.findViewById(R.id.about_des)).getText().toString());

		setting.findViewById(R.id.setting_feedback).performClick();
		FeedBack feedback = start(FeedBack.class, nextStartedActivity(setting));
		final int[] answered = { 0 };
		// RequestLoader keeps its RequestQueue in a private field, so it is read by reflection.
		// Counting finished requests is how the test knows the empty submit got its answer.
		RequestQueue queue = ReflectionHelpers.getField(RequestLoader.getInstance(app), "mQueue");
		queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			public void onRequestFinished(Request<Object> request) {
				answered[0]++;
			}
		});
		// Toasts are cleared first, so the null check below means the empty submit showed no toast
		// at all.
		ShadowToast.reset();
		feedback.findViewById(R.id.advice_submit_button).performClick();
		// Counting starts when the listener is added, so a count of one is the empty feedback
		// submit.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answered[0] == 1;
			}
		});
		assertFalse(feedback.isFinishing()); // nothing to send: the server refuses, the screen stays
		assertNull(ShadowToast.getTextOfLatestToast());
		// The stored content is compared exactly below, so an & or + lost on the way to the server
		// would fail the test.
		type(feedback.findViewById(R.id.advice_edit), "水电&瓷砖报价请分开列，增项+10%时要提醒我");
		// The counter shows characters left: this text is 23 characters long and 200 - 23 = 177.
		assertEquals("177", ((TextView) feedback.findViewById(R.id.advice_left_count)).getText().toString());
		feedback.findViewById(R.id.advice_submit_button).performClick();
		assertEquals("反馈意见提交成功", waitForToast());
		assertTrue(feedback.isFinishing());
		List<String> stored = new ArrayList<String>();
		// suggestions reads what the server stored for the account, so this checks that the text
		// arrived, not just that the toast showed.
		for (JsonNode s : suggestions(PHONE)) {
			stored.add(s.get("content").asText());
		}
		assertEquals(java.util.Arrays.asList("水电&瓷砖报价请分开列，增项+10%时要提醒我"), stored);

		// Logging out finishes the settings screen and clears the token in both AccountManager and
		// UrlUtils.
		setting.findViewById(R.id.setting_logout).performClick();
		assertTrue(setting.isFinishing());
		assertNull(AccountManager.getInstance().getAccessToken());
		assertNull(UrlUtils.getAccessToken());
		// Results are not delivered between activities here, so each hop is passed by hand. Each
		// screen that receives one finishes, and home then starts the login screen.
		passResult(setting, center, toSetting);
		assertTrue(center.isFinishing());
		passResult(center, home, toCenter);
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStartedActivity(home).getComponent().getClassName());
	}

	/** The system hands a finished screen's result to the screen that started it. */
	private static void passResult(Activity from, Activity to, ShadowActivity.IntentForResult request) {
		// receiveResult matches the request by its intent, so the IntentForResult captured when
		// the screen was started must be the one passed.
		shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** What the API replacement keeps as the account's suggestions. */
	private static JsonNode suggestions(String phone) {
		// Both the current server instance and its seed are private, so both are read by
		// reflection. The seed's accounts carry phone and suggestions fields.
		ApiServer server = ReflectionHelpers.getStaticField(ApiServer.class, "current");
		JsonNode seed = ReflectionHelpers.getField(server, "seed");
		for (JsonNode account : seed.get("accounts")) {
			if (account.get("phone").asText().equals(phone)) {
				return account.get("suggestions");
			}
		}
		// An unknown phone fails the test instead of returning null.
		throw new AssertionError(phone);
	}

	private static void collectItems(View view, List<String> rows) {
		// A PersonalInfoItem adds only its right-hand text and is not searched further. Any other
		// ViewGroup is walked child by child, so rows follow the view tree's order.
		if (view instanceof PersonalInfoItem) {
			rows.add(((TextView) view.findViewById(R.id.per_info_right_text)).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectItems(((ViewGroup) view).getChildAt(i), rows);
			}
		}
	}
}
