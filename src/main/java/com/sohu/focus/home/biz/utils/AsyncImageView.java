package com.sohu.focus.home.biz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
	private String mUrl;
	public AsyncImageView(Context context) {
		super(context, null);
	}
	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * The placeholder resource is shown at once. A new loader is made on each call, and only the
	 * last url's image is shown, so an earlier load that finishes later is dropped. A null bitmap
	 * leaves the placeholder in place.
	 */
	public void setUrl(String url, int id) {
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		mUrl = url;
		setImageResource(id);
		imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap mBitmap, String imageUrl) {
				if (mBitmap != null && imageUrl.equals(mUrl)) {
					setImageBitmap(mBitmap); 
				}
			}
		});
	}

}
