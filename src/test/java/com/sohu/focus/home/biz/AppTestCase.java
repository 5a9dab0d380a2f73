package com.sohu.focus.home.biz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.home.biz.utils.AccountManager;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.view.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import stubs.api.ApiServer;

/**
 * Runs the app in Robolectric against a fresh API replacement per test. The server's port stays the
 * same for the whole run, so the base URL the application reads at its creation always reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final String PHONE = "13800138000";
	protected static final String PHONE2 = "13900139000";

	private static ApiServer server;
	private static int port;

	/** Runs before the first application is created, so UrlUtils.init reads the server's address. */
	@BeforeClass
	public static void startServer() throws Exception {
		// The static server is started once per JVM and shared by every test class.
		if (server == null) {
			server = ApiServer.start();
			port = Integer.parseInt(server.getBaseUrl().replaceAll(".*:(\\d+)/$", "$1"));
		}
	}

	protected AppApplication app;

	private static final List<LoginActivity> LOGINS = new ArrayList<LoginActivity>();

	@Before
	public void freshState() throws Exception {
		// Each test gets a fresh server on the same port, the address the app already read.
		server.stop();
		server = new ApiServer(port);
		app = AppApplication.getInstance();
	}

	/** Stops the login countdowns and drops the app's singletons, which outlive Robolectric's per-test application. */
	@After
	public void tearDown() throws Exception {
		// Pending main-looper work runs before timers are cancelled and singletons are dropped.
		shadowOf(Looper.getMainLooper()).idle();
		for (LoginActivity login : LOGINS) {
			// Read through reflection. Cancelling the timer stops its ticks from reaching the next
			// test.
			Field timer = LoginActivity.class.getDeclaredField("mTimer");
			timer.setAccessible(true);
			if (timer.get(login) != null) {
				((Timer) timer.get(login)).cancel();
			}
		}
		LOGINS.clear();
		// Nulling these static fields makes the next getInstance build new objects.
		reset(PreferenceManager.class, "mPreferenceManager");
		reset(AccountManager.class, "mAccountManger");
		reset(RequestLoader.class, "mInstance");
	}

	private static void reset(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Idles the main looper until the condition holds, giving background answers up to 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline uses the real clock. The 20 ms sleep between looks gives background threads
		// time to post.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for a toast (call ShadowToast.reset() before the action) and returns its text. */
	protected static String waitForToast() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs a seed account in through the login screen: sends the code, reads the "SMS", confirms. */
	protected static LoginActivity login(final String phone) throws Exception {
		final LoginActivity login = start(LoginActivity.class, new Intent());
		type(login.findViewById(R.id.phonenum), phone);
		// Remembering the previous code stops a code left from an earlier login from ending the
		// wait.
		final String earlier = ApiServer.lastSmsCode(phone);
		login.findViewById(R.id.sendcode).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ApiServer.lastSmsCode(phone) != null && !ApiServer.lastSmsCode(phone).equals(earlier);
			}
		});
		type(login.findViewById(R.id.code), ApiServer.lastSmsCode(phone));
		login.findViewById(R.id.confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A successful login shows as the login screen finishing.
				return login.isFinishing();
			}
		});
		return login;
	}

	/** Types into a field as a keyboard does: the field's own text changes, so its watchers see it. */
	protected static void type(View field, String text) {
		((EditText) field).getText().append(text);
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Login screens are tracked so tearDown can cancel their countdown timers.
		if (activity instanceof LoginActivity) {
			LOGINS.add((LoginActivity) activity);
		}
		return activity;
	}

	protected static Intent nextStartedActivity(Activity from) {
		// Takes the intent off the queue; a second call returns the next one, or null.
		return shadowOf(from).getNextStartedActivity();
	}
}
