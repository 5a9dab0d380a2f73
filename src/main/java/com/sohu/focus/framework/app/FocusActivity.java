/*
 * Activity base class that adds no behavior to the platform Activity.
 */
package com.sohu.focus.framework.app;

import android.app.Activity;

public class FocusActivity extends Activity {
	
}
