/*
 * Support-library Fragment base class that adds no behavior of its own.
 */
package com.sohu.focus.framework.app;

import android.support.v4.app.Fragment;

public class FocusFragment extends Fragment {
	
}
