/*
 * Application base class that adds no behavior to the platform Application.
 */
package com.sohu.focus.framework.app;

import android.app.Application;

public class FocusApplication extends Application {

}
