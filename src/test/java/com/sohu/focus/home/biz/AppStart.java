package com.sohu.focus.home.biz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.home.biz.view.activity.LoginActivity;
import com.sohu.focus.home.biz.view.activity.SplashActivity;
import com.sohu.focus.home.biz.view.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.api.ApiServer;

/**
 * The start command (kept out of the normal test run): mvn -q test -Dtest=AppStart [-Dphone=…].
 * Launches SplashActivity as the launcher would and plays the system's part: runs the main looper,
 * starts each service the app starts (resolved through the manifest), opens each activity it
 * starts, and prints every screen reached, until no new screen comes. With -Dphone set to a seed
 * account it leaves the guide and logs in through the login screen with the code the API
 * replacement "sent by SMS".
 */
public class AppStart extends AppTestCase {

	/**
	 * Null without -Dphone; the run then only watches and never touches the screens.
	 */
	private final String phone = System.getProperty("phone");
	/**
	 * The login is tried only once, so staying on the login screen does not repeat it.
	 */
	private boolean loggedIn;
	private final Map<Dialog, Boolean> shown = new HashMap<Dialog, Boolean>(); // dialog -> showing when last seen

	@Test
	public void run() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, SplashActivity.class.getName());
		Activity screen = open(launch);
		// Ends after 4 rounds in a row with nothing new. Each round advances the looper 500 ms,
		// waits 300 ms of real time for background threads, then runs what they posted.
		for (int quiet = 0; quiet < 4; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			// The toast is reset so the same toast is not printed again next round.
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
			}
			printDialogs();
			Intent service;
			// Every queued service is started before the next activity is looked at.
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				startService(service);
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				screen = open(next);
				// A new screen restarts the quiet count.
				quiet = 0;
			} else if (phone != null && screen instanceof WelcomeActivity) {
				System.out.println("> leaving the guide");
				// Clicking the guide's button does not count as a quiet round.
				screen.findViewById(R.id.welcome_item_delete).performClick();
			} else if (phone != null && screen instanceof LoginActivity && !loggedIn) {
				loggedIn = true;
				logIn(screen);
			} else {
				quiet++;
			}
		}
	}

	private Activity open(Intent intent) throws Exception {
		// Resolving through the package manager maps action-only intents to the class in the
		// manifest.
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		// App code that asks the ActivityManager for the top activity sees this screen.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, cls); // the screen opened is the running task's top
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// setup drives the activity through create, start and resume.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		print(activity);
		printDialogs();
		return activity;
	}

	/** Prints each dialog that opened or closed since the last look. */
	private void printDialogs() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// put returns the previous state; null means this is the first time the dialog is
			// seen.
			Boolean was = shown.put(dialog, dialog.isShowing());
			if (was == null) {
				System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
			}
			// A closed dialog is printed once, on the first look after it stops showing.
			if ((was == null || was) && !dialog.isShowing()) {
				System.out.println("  dialog closed: " + texts(dialog.getWindow().getDecorView()));
			}
		}
	}

	private void startService(Intent intent) throws Exception {
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		System.out.println("== service " + info.serviceInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
		// Starts the service with flags 0 and startId 1, as a single start would.
		Robolectric.buildService(cls, intent).create().startCommand(0, 1);
	}

	private void logIn(Activity login) throws Exception {
		System.out.println("> phone " + phone + ", send code");
		type(login.findViewById(R.id.phonenum), phone);
		login.findViewById(R.id.sendcode).performClick();
		// Waits up to 50 × 100 ms = 5 s for the API replacement to record a code.
		for (int i = 0; i < 50 && ApiServer.lastSmsCode(phone) == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String code = ApiServer.lastSmsCode(phone);
		System.out.println("> code " + code + " from the SMS, log in");
		type(login.findViewById(R.id.code), code);
		login.findViewById(R.id.confirm).performClick();
	}

	private static void print(Activity activity) {
		System.out.println("== screen " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Subtrees that are invisible or gone are skipped, together with their texts.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
