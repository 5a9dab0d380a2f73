/*
 * Support-library FragmentActivity base class that adds no behavior of its own.
 */
package com.sohu.focus.framework.app;

import android.support.v4.app.FragmentActivity;

public class FocusFragmentActivity extends FragmentActivity {

}
