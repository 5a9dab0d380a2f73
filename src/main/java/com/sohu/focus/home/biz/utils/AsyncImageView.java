package com.sohu.focus.home.biz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
	public AsyncImageView(Context context) {
		super(context, null);
	}
	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * The placeholder resource is shown at once. A new loader is made on each call, so an earlier
	 * load that finishes later can replace a newer image. A null bitmap leaves the placeholder in
	 * place.
	 */
	public void setUrl(String url, int id) {
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		setImageResource(id);
		imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap mBitmap, String imageUrl) {
				if (mBitmap != null) {
					setImageBitmap(mBitmap); 
				}
			}
		});
	}

}
