/*
 * Wraps android.util.Log behind one public DEBUG switch; when it is false every method returns
 * without logging, and calls without a tag use "focus".
 */
package com.sohu.focus.framework.util;

import android.util.Log;

/**
 * 日志工具，DEBUG 为 false 时不输出
 */
public class LogUtils {

	public static boolean DEBUG = true;

	private static final String TAG = "focus";

	public static void d(String msg) {
		if (DEBUG)
			Log.d(TAG, msg);
	}

	public static void i(String msg) {
		if (DEBUG)
			Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, msg);
	}
}
