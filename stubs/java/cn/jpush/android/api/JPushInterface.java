// Stand-in for the JPush push service SDK: no push server is reached. It keeps the state the app
// sets (stopped flag, alias, tags, debug flag) in memory so that the app's push logic runs.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

	private static boolean sStopped;
	private static boolean sDebug;
	private static boolean sInited;
	private static String sAlias;
	private static Set<String> sTags = new HashSet<String>();

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		sInited = true;
	}

	public static boolean isPushStopped(Context context) {
		return sStopped;
	}

	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}

	/**
	 * Stored at once here; the real SDK applies them asynchronously.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		sAlias = alias;
		sTags = tags == null ? new HashSet<String>() : new HashSet<String>(tags);
	}

}
