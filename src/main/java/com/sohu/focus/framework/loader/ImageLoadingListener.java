/*
 * Callback for image loads: a bitmap on success or a simplified error code on failure.
 */
package com.sohu.focus.framework.loader;

import android.graphics.Bitmap;

public interface ImageLoadingListener {
	
	void onResponse(Bitmap response);
	
	void onError(FocusResponseError.CODE errorCode);
}
