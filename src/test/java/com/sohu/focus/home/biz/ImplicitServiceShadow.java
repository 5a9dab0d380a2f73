package com.sohu.focus.home.biz;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric refuses every implicit service intent; the platform refuses them only for apps that
 * target Lollipop or later. The app targets 19 and starts its services by action, so the host
 * follows the platform's rule here (registered in robolectric.properties).
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ImplicitServiceShadow extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// An intent naming neither a component nor a package is implicit; explicit intents pass
		// with no check.
		if (service.getComponent() == null && service.getPackage() == null) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
				throw new IllegalArgumentException("Service Intent must be explicit: " + service);
			}
			// Below Lollipop the start goes on with only this warning, as on a device.
			Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
		}
	}
}
