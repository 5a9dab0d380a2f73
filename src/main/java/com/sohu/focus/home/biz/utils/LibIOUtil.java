/*
 * Builds paths under the external storage root in a folder named after the app package, with
 * images and camera subfolders created on demand.
 */
package com.sohu.focus.home.biz.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录：外部存储根目录下以包名命名的文件夹，其中 images 为图片缓存，
 * camera 为拍照图片。目录不存在时创建。
 */
public class LibIOUtil {

	private static final String IMAGE_DIR = "images";
	private static final String CAMERA_DIR = "camera";

	/**
	 * 图片缓存目录
	 */
	public static String getImagePath(Context context) {
		// Each call checks for the folder and creates it, so callers need no setup first.
		return getAppDir(context, IMAGE_DIR);
	}

	/**
	 * 拍照图片的保存路径，如 name 为 "1400000000000" 时为 camera 目录下的 1400000000000.jpg。
	 * 只返回路径，文件由相机写入。
	 */
	public static String getUploadCameraPath(Context context, String name) {
		return getAppDir(context, CAMERA_DIR) + File.separator + name + ".jpg";
	}

	private static String getAppDir(Context context, String name) {
		// mkdirs also creates the package folder when it is missing; its boolean result is ignored
		// and the path is returned either way.
		File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + File.separator + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
