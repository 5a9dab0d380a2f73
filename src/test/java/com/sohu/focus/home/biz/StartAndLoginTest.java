/*
 * Runs the app's start and login flow against the ApiServer. It covers splash routing on first
 * run, without a token, near expiry and with push extras, and the guide's close button. It also
 * covers business constants from built-in defaults, from the GetConstants service and after a
 * simulated restart, code login and its refusals, token refresh through the RefreshToken service,
 * and the 2000 answer after the same phone logs in elsewhere. Services the app starts are only
 * recorded, so the tests build and start them with Robolectric.buildService. splashLeadsTo clears
 * recorded services and activities first, so each call sees only what that launch started.
 */
package com.sohu.focus.home.biz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.home.biz.model.ConstantsBean;
import com.sohu.focus.home.biz.service.GetConstants;
import com.sohu.focus.home.biz.service.RefreshToken;
import com.sohu.focus.home.biz.utils.AccountManager;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.view.activity.HomeActivity;
import com.sohu.focus.home.biz.view.activity.LoginActivity;
import com.sohu.focus.home.biz.view.activity.NoticeListActivity;
import com.sohu.focus.home.biz.view.activity.OrderListActivity;
import com.sohu.focus.home.biz.view.activity.SplashActivity;
import com.sohu.focus.home.biz.view.activity.WelcomeActivity;
import com.sohu.focus.home.biz.view.dialog.FocusAlertDialog;
import com.sohu.focus.home.biz.view.dialog.UserDealDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.List;

import stubs.api.ApiServer;

/** The start of the app: splash routing, the guide, business constants, login, token refresh, logins elsewhere. */
public class StartAndLoginTest extends AppTestCase {

	/**
	 * 2592000 s is 30 days; expiry checks allow 60 s of slack around now() + TOKEN_LIFE.
	 */
	private static final long TOKEN_LIFE = 2592000; // the seed's expireIn, seconds

	@Test
	public void splashRoutesByFirstRunLoginExpiryAndPush() {
		// The first launch goes to the guide and an identical second launch goes to login, so the
		// first launch must store the first-run state; the order of these asserts matters.
		assertEquals(WelcomeActivity.class.getName(), splashLeadsTo(new Intent()));
		assertEquals(LoginActivity.class.getName(), splashLeadsTo(new Intent()));
		AccountManager account = AccountManager.getInstance();
		account.setAccessToken("token");
		// An expiry WILL_EXPIRE_TIME + 3600 s away is neither expired nor near expiry, so the
		// splash opens home; push_message 1 and 2 then select the order list and the notices.
		account.setExpireTime(now() + AccountManager.WILL_EXPIRE_TIME + 3600);
		assertEquals(HomeActivity.class.getName(), splashLeadsTo(new Intent()));
		assertEquals(OrderListActivity.class.getName(), splashLeadsTo(new Intent().putExtra("push_message", 1)));
		assertEquals(NoticeListActivity.class.getName(), splashLeadsTo(new Intent().putExtra("push_message", 2)));
	}

	@Test
	public void guideCloseLeadsToLogin() {
		WelcomeActivity guide = start(WelcomeActivity.class, new Intent());
		// Idling the main looper runs pending work before the close button is clicked.
		shadowOf(getMainLooper()).idle();
		guide.findViewById(R.id.welcome_item_delete).performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedActivity(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void constantsFromDefaultsThenServerAndReadBackOnRestart() throws Exception {
		// Before any network call, the application already resolves status 4 from its built-in
		// constants.
		assertEquals("待量房", app.getBizConstants().getData().getStatusTxt("4"));
		start(SplashActivity.class, new Intent());
		// The splash launch records a service intent, and resolveService maps it to GetConstants
		// through the manifest.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(GetConstants.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		Robolectric.buildService(GetConstants.class, intent).create().startCommand(0, 1);
		// The service stores the constants as JSON text in AccountManager, and the test reads it
		// back with Jackson into ConstantsBean.
		waitFor(() -> AccountManager.getInstance().getBizConstants() != null);
		ConstantsBean stored = new ObjectMapper().readValue(AccountManager.getInstance().getBizConstants(), ConstantsBean.class);
		assertEquals("施工中", stored.getData().getStatusTxt("6"));
		assertEquals("材料变更", stored.getData().getReason().get(1).getValue());

		// a restart: new singletons and a new application over the same stored preferences
		ReflectionHelpers.setStaticField(PreferenceManager.class, "mPreferenceManager", null);
		ReflectionHelpers.setStaticField(AccountManager.class, "mAccountManger", null);
		AppApplication restarted = new AppApplication();
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
				ClassParameter.from(Context.class, app.getBaseContext()));
		restarted.onCreate();
		ConstantsBean readBack = ReflectionHelpers.getField(restarted, "constants");
		assertNotNull("constants are read back at creation", readBack);
		assertEquals("已过期", readBack.getData().getStatusTxt("8"));
	}

	@Test
	public void loginSendsCodeCountsDownAndOpensHome() throws Exception {
		final LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_deal_text).performClick();
		Dialog deal = ShadowDialog.getLatestDialog();
		assertTrue(deal instanceof UserDealDialog && deal.isShowing());
		// Confirming the terms dialog must close it.
		deal.findViewById(R.id.user_deal_confirm).performClick();
		assertFalse(deal.isShowing());

		type(login.findViewById(R.id.phonenum), PHONE);
		final TextView send = login.findViewById(R.id.sendcode);
		send.performClick();
		// The countdown label shows 59 s once the code request has gone out.
		waitFor(() -> "59秒后重新获取".equals(send.getText().toString()));
		// lastSmsCode reads the code the ApiServer generated for this phone on passport/sendCode.
		type(login.findViewById(R.id.code), ApiServer.lastSmsCode(PHONE));
		login.findViewById(R.id.confirm).performClick();
		waitFor(login::isFinishing);
		assertNotNull(AccountManager.getInstance().getAccessToken());
		assertEquals(PHONE, AccountManager.getInstance().getPhone());
		// Expiry is stored in seconds as login time plus expireIn, so it must be within 60 s of
		// now() + TOKEN_LIFE.
		assertTrue(Math.abs(AccountManager.getInstance().getExpireTime() - now() - TOKEN_LIFE) < 60);
		assertEquals(HomeActivity.class.getName(), nextStartedActivity(login).getComponent().getClassName());
	}

	@Test
	public void loginRefusesBadPhoneUnknownAccountWrongCodeAndEmptyPhone() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		EditText phone = login.findViewById(R.id.phonenum);
		TextView send = login.findViewById(R.id.sendcode);
		// This is an 11-digit string that the app refuses as a phone number.
		type(phone, "23800138000");
		assertEquals("您输入的手机号码不合规格，请重新输入", toastAfterClick(send));
		phone.getText().replace(0, 11, "13700137000");
		assertEquals("账号不存在，请重新登录", toastAfterClick(send));

		phone.getText().replace(0, 11, PHONE);
		send.performClick();
		waitFor(() -> ApiServer.lastSmsCode(PHONE) != null);
		// The code typed is chosen to differ from the last one sent, so fLogin answers -1.
		type(login.findViewById(R.id.code), ApiServer.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", toastAfterClick(login.findViewById(R.id.confirm)));
		// With an empty phone, confirm only gives the prompt; no token is stored and the screen
		// stays open.
		phone.getText().clear();
		assertEquals("请输入手机号码", toastAfterClick(login.findViewById(R.id.confirm)));
		assertNull(AccountManager.getInstance().getAccessToken());
		assertFalse(login.isFinishing());
	}

	@Test
	public void nearExpiryLaunchOpensHomeAndRefreshesTheToken() throws Exception {
		// Using up the first-run guide here makes the launch below route by token.
		splashLeadsTo(new Intent()); // the first launch shows the guide
		login(PHONE);
		final String old = AccountManager.getInstance().getAccessToken();
		// An expiry one hour away is expected to fall in the near-expiry window but not to be
		// expired: the splash still opens home and starts a refresh.
		AccountManager.getInstance().setExpireTime(now() + 3600);
		assertEquals(HomeActivity.class.getName(), splashLeadsTo(new Intent()));
		List<Intent> services = shadowOf(app).getAllStartedServices();
		// There are exactly two services: the constants service first, then the refresh, which is
		// marked by token_request_type.
		assertEquals(2, services.size());
		assertEquals(app.getString(R.string.action_constants_service), services.get(0).getAction());
		Intent intent = services.get(1);
		assertEquals("refresh_token", intent.getStringExtra("token_request_type"));
		assertEquals(RefreshToken.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		Robolectric.buildService(RefreshToken.class, intent).create().startCommand(0, 1);
		// fRefreshToken issues a new token with a fresh expireIn, so the wait ends when the stored
		// token changes.
		waitFor(() -> !old.equals(AccountManager.getInstance().getAccessToken()));
		assertNotNull(AccountManager.getInstance().getAccessToken());
		assertTrue(Math.abs(AccountManager.getInstance().getExpireTime() - now() - TOKEN_LIFE) < 60);
		// A fresh 30-day expiry lies outside the near-expiry window.
		assertFalse(AccountManager.getInstance().isTokenWillExpire());
	}

	@Test
	public void loginElsewhereLogsOutToLoginWithConflictDialog() throws Exception {
		login(PHONE);
		String mine = AccountManager.getInstance().getAccessToken();
		// the same account logs in on another device (login() would take the first, used code)
		final String used = ApiServer.lastSmsCode(PHONE);
		final LoginActivity other = start(LoginActivity.class, new Intent());
		type(other.findViewById(R.id.phonenum), PHONE);
		other.findViewById(R.id.sendcode).performClick();
		waitFor(() -> !used.equals(ApiServer.lastSmsCode(PHONE)));
		type(other.findViewById(R.id.code), ApiServer.lastSmsCode(PHONE));
		other.findViewById(R.id.confirm).performClick();
		waitFor(other::isFinishing);
		// fGetAccessToken marks every older token of the phone as replaced. Putting the first
		// token back on this device makes HomeActivity's calls answer 2000.
		assertFalse(mine.equals(AccountManager.getInstance().getAccessToken()));
		AccountManager.getInstance().setAccessToken(mine); // this device keeps the first token
		shadowOf(app).clearNextStartedActivities();
		start(HomeActivity.class, new Intent());
		// The app clears the stored token when it gets the 2000 answer.
		waitFor(() -> AccountManager.getInstance().getAccessToken() == null);
		Intent conflict = null;
		// This drains every recorded activity intent and keeps the last one that targets
		// LoginActivity.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
				conflict = next;
			}
		}
		// The conflict extra carries the 2000 code, and a LoginActivity started with it shows
		// FocusAlertDialog.
		assertEquals(2000, conflict.getIntExtra("conflict", 0));
		start(LoginActivity.class, conflict);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof FocusAlertDialog && dialog.isShowing());
	}

	/** Launches the splash, lets its 2 s pass and returns the screen it opened (null if none). */
	private String splashLeadsTo(Intent intent) {
		// Clearing first keeps earlier launches' services and screens out of this result.
		shadowOf(app).clearStartedServices();
		shadowOf(app).clearNextStartedActivities();
		SplashActivity splash = start(SplashActivity.class, intent);
		// idleFor moves the main looper's clock 2 s ahead, running the splash's delayed routing.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		Intent next = nextStartedActivity(splash);
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String toastAfterClick(android.view.View view) throws Exception {
		// Resetting first means waitForToast reports only the toast this click produces.
		ShadowToast.reset();
		view.performClick();
		return waitForToast();
	}

	private static long now() {
		// This is in seconds, the unit setExpireTime and WILL_EXPIRE_TIME are used with here.
		return System.currentTimeMillis() / 1000;
	}
}
