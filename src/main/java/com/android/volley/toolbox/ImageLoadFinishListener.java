/*
 * Callback interface that is notified once an image has finished loading.
 */
package com.android.volley.toolbox;

/**
 * 图片加载结束时的回调
 */
public interface ImageLoadFinishListener {
	void onLoadFinish();
}
