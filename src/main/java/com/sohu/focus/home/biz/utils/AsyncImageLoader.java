package com.sohu.focus.home.biz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 在后台线程读取图片地址（http:// 或 file://），读完后在 UI 线程回调。
 */
public class AsyncImageLoader {

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread calls
	 * loadDrawable.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Decodes the image at imageUrl on a new thread and calls back on the main thread; the bitmap
	 * is null when it cannot be read or is not an image.
	 */
	public void loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		// Each call starts its own thread and nothing is cached, so loading the same url twice
		// fetches it twice.
		new Thread() {
			@Override
			public void run() {
				Bitmap decoded = null;
				try {
					InputStream in = new URL(imageUrl).openStream();
					// decodeStream gives null for data that is not an image; that null reaches the
					// callback as is.
					decoded = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
				}
				final Bitmap bitmap = decoded;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// imageUrl is passed back so a caller reusing views can tell whether the
						// bitmap is still meant for it.
						imageCallback.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		}.start();
	}

	/**
	 * 圆角图片：输出 width x height（-1 表示用原图的宽或高），圆角半径为短边的一半，
	 * 所以正方形的输出是圆形。原图缩放铺满输出。
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, int width, int height) {
		// -1 keeps the source size: a 200x100 source with width 80 and height -1 gives 80x100,
		// radius 40.
		int w = width == -1 ? bitmap.getWidth() : width;
		int h = height == -1 ? bitmap.getHeight() : height;
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0, 0, w, h);
		float roundPx = Math.min(w, h) / 2f;
		canvas.drawARGB(0, 0, 0, 0);
		// Only the mask's alpha matters; SRC_IN then keeps bitmap pixels only where the round rect
		// was drawn.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// Set only after the mask is drawn, so the mask itself draws normally.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, w, h), paint);
		return output;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap mBitmap, String imageUrl);
	}
}
