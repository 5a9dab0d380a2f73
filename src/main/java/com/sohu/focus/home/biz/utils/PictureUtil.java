/*
 * Starts a screen's picture flows: a chooser dialog leads to the gallery picker or the camera, and
 * startCropImage opens the crop screen with the current aspect ratio and a 200x200 output. Each
 * flow calls startActivityForResult on the context cast to Activity, so the context must be an
 * Activity. Results return to its onActivityResult, tagged with one of the three request codes.
 * getRoundBitmap hands off to the AsyncImageLoader created in the constructor.
 */
package com.sohu.focus.home.biz.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.home.biz.widget.cropimage.CropImage;

import java.io.File;

public class PictureUtil {

	/**
	 * Codes that the caller's onActivityResult compares against to tell which flow returned.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x0001;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x0002;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x0003;

	private Context context;

	/**
	 * Aspect ratio sent to the crop screen. It is 1:1 unless changed through the setters before
	 * startCropImage.
	 */
	private int ASPECT_X = 1;
	private int ASPECT_Y = 1;

	private AsyncImageLoader imageLoader;

	public PictureUtil(Context context) {
		super();
		this.context = context;
		this.imageLoader = new AsyncImageLoader();
	}

	/**
	 * 上传照片弹出框
	 */
	public void showImageClickDailog(final String currentPath) {
		// The positive button opens the gallery, and the negative button opens the camera, which
		// writes the photo to currentPath.
		new AlertDialog.Builder(context)
				.setTitle("选取图片")
				.setPositiveButton("本地", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openGallery();
					}
				})
				.setNegativeButton("拍照",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								takePicture(currentPath);
							}
						}).create().show();
	}

	/**
	 * 拍照
	 */
	public void takePicture(String currentPath) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mImageCaptureUri = null;
		try {

			String state = Environment.getExternalStorageState();
			// With external storage mounted, the photo goes to the file at currentPath; otherwise
			// a fixed content URI is given as the output.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				LogUtils.i("takePicture", "if");
				mImageCaptureUri = Uri.fromFile(new File(currentPath));
			} else {
				LogUtils.i("takePicture", "else");
				mImageCaptureUri = Uri
						.parse("content://eu.janmuller.android.simplecropimage.example/");

			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			((Activity) context).startActivityForResult(intent,
					REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {

			// Without a camera app the exception is only logged, and no result comes back.
			Log.d("tag", "cannot take picture", e);
		}
	}
	public void takePicture(String currentPath,boolean isFrontCamera) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mImageCaptureUri = null;
		try {

			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(new File(currentPath));
			} else {
				mImageCaptureUri = Uri
						.parse("content://eu.janmuller.android.simplecropimage.example/");

			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			// These two extras ask for the front-facing camera; everything else matches
			// takePicture(String).
			if(isFrontCamera){
				intent.putExtra("camerasensortype", 2);
				intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
			}
			((Activity) context).startActivityForResult(intent,
					REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {

			Log.d("tag", "cannot take picture", e);
		}
	}

	/**
	 * 相册
	 */
	public void openGallery() {

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		// Any image MIME type may be picked, and the result comes back under REQUEST_CODE_GALLERY.
		photoPickerIntent.setType("image/*");
		((Activity) context).startActivityForResult(photoPickerIntent,
				REQUEST_CODE_GALLERY);
	}

	/**
	 * 裁剪并保存
	 * 
	 * @param currentPath
	 */

	public void startCropImage(String currentPath) {

		Intent intent = new Intent(context, CropImage.class);
		intent.putExtra("image-path", currentPath);
		intent.putExtra("scale", true);

		intent.putExtra("aspectX", ASPECT_X);
		intent.putExtra("aspectY", ASPECT_Y);
		// The output size is a fixed 200x200, whatever aspect ratio is set above.
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);

		((Activity) context).startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	public int getASPECT_X() {
		return ASPECT_X;
	}

	public void setASPECT_X(int aSPECT_X) {
		ASPECT_X = aSPECT_X;
	}

	public int getASPECT_Y() {
		return ASPECT_Y;
	}

	public void setASPECT_Y(int aSPECT_Y) {
		ASPECT_Y = aSPECT_Y;
	}

	public Bitmap getRoundBitmap(Bitmap bitmap) {
		return imageLoader.toRoundCorner(bitmap, -1, -1);
	}

}
