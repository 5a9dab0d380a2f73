/*
 * Keeps one process-wide Volley request queue, built on the application context, and sends network
 * requests into it. Image display goes to the Universal Image Loader singleton, which this class
 * does not configure. getInstance creates the single instance lazily under a lock, and later calls
 * ignore the context they pass. displayImage sets the scale type for loading, builds display
 * options that cache in memory and on disk, and on completion may switch the scale type before
 * notifying the listener on both success and failure.
 */
package com.sohu.focus.framework.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoadFinishListener;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 网络请求与图片加载的入口：一个 Volley 请求队列，图片交给 Universal Image Loader
 * (由 Application 初始化)
 */
public class RequestLoader {

	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static RequestLoader mInstance;

	private RequestQueue mQueue;

	private RequestLoader(Context context) {
		// The queue lives as long as the singleton, so it is built on the application context
		// rather than on whatever context the first caller passed.
		mQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * synchronized stops two threads from both seeing null and building two queues; the context
	 * argument matters only on the very first call.
	 */
	public static synchronized RequestLoader getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RequestLoader(context);
		}
		return mInstance;
	}

	/**
	 * 加入请求队列，结果在主线程回调
	 */
	public <T> Request<T> addRequest(Request<T> request) {
		// Returns the request object that Volley accepted, so the caller keeps a handle to the
		// queued request.
		return mQueue.add(request);
	}

	/**
	 * 清空图片内存缓存
	 */
	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * 显示网络图片
	 * @param scaleType 加载中(默认图)的缩放方式
	 * @param defaultRes 加载中显示的图片
	 * @param errorRes 地址为空或加载失败时显示的图片
	 * @param loadedScaleType 加载成功后的缩放方式名(如 "FIT_XY")，空则不变
	 * @param listener 加载结束(成功或失败)时回调，可为 null
	 */
	public void displayImage(String url, ImageView imageView, ImageView.ScaleType scaleType,
			int defaultRes, int errorRes, final String loadedScaleType,
			final ImageLoadFinishListener listener) {
		// Set before loading so the defaultRes placeholder uses scaleType; only a successful load
		// may change it afterwards.
		imageView.setScaleType(scaleType);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(errorRes)
				.showImageOnFail(errorRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// The options give one errorRes for both an empty URL and a failed load, so the view shows
		// the same image in either case.
		ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// valueOf needs an exact enum constant name such as "FIT_XY"; any other non-empty
				// text throws IllegalArgumentException inside this callback.
				if (!TextUtils.isEmpty(loadedScaleType)) {
					((ImageView) view).setScaleType(ImageView.ScaleType.valueOf(loadedScaleType));
				}
				if (listener != null) {
					listener.onLoadFinish();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Failure also calls onLoadFinish, so the listener cannot tell success from
				// failure, and the view keeps the loading scale type.
				if (listener != null) {
					listener.onLoadFinish();
				}
			}
		});
	}
}
