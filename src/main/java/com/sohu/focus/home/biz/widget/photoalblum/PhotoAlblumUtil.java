/*
 * Launches the photo picker in one of three modes. Each start method loads albums on an
 * AlblumAsyncTask. When loading finishes, it takes the camera folder's photos through
 * getCameraList, wraps them in a PhotoSerializable and starts PhotoListActivity for a result,
 * passing a mode "type" extra and the matching request code. The passed Context is cast to
 * Activity in the callback, so callers must pass an Activity. copyStream is the file-copy helper
 * PhotoListActivity uses before cropping.
 */
package com.sohu.focus.home.biz.widget.photoalblum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlblumUtil {
	/**
	 * Request codes; the caller's onActivityResult tells the three modes apart by these values.
	 */
	public static final int SINGLE_PHOTO = 100;
	public static final int SELECT_PHOTO = 200;
	public static final int PREVIEW_PHOTO = 300;
	
	public static void startSinglePhoto(final Context context) {// 单张图片
		
		AlblumAsyncTask asyncTask=new AlblumAsyncTask(context, new AlblumAsyncTask.LoadAlbumAsyncListener() {
			
			@Override
			public void onLoadFinish(List<AlbumInfoModel> listImageInfo) {
				Intent intent=new Intent(context,PhotoListActivity.class);
				PhotoSerializable photoSerializable=new PhotoSerializable();
				photoSerializable.setList(getCameraList(listImageInfo));
				intent.putExtra("type", 1);
				intent.putExtra("list", photoSerializable);
				((Activity)context).startActivityForResult(intent, SINGLE_PHOTO);
			}
		});
		asyncTask.execute();
	}

	/**
	 * size is forwarded as the "size" extra, which PhotoListActivity uses as its starting selected
	 * count.
	 */
	public static void startSelectMuPhoto(final Context context,final int size) {// 多选图片
		
		AlblumAsyncTask asyncTask=new AlblumAsyncTask(context, new AlblumAsyncTask.LoadAlbumAsyncListener() {
			
			@Override
			public void onLoadFinish(List<AlbumInfoModel> listImageInfo) {
				Intent intent=new Intent(context,PhotoListActivity.class);
				PhotoSerializable photoSerializable=new PhotoSerializable();
				photoSerializable.setList(getCameraList(listImageInfo));
				intent.putExtra("type", 0);
				intent.putExtra("size",size);
				intent.putExtra("list", photoSerializable);
				((Activity)context).startActivityForResult(intent, SELECT_PHOTO);
			}
		});
		asyncTask.execute();
	}
	
	public static void startPerViewPhoto(final Context context) {// 预览图片
		
		AlblumAsyncTask asyncTask=new AlblumAsyncTask(context, new AlblumAsyncTask.LoadAlbumAsyncListener() {
			
			@Override
			public void onLoadFinish(List<AlbumInfoModel> listImageInfo) {
				Intent intent=new Intent(context,PhotoListActivity.class);
				PhotoSerializable photoSerializable=new PhotoSerializable();
				photoSerializable.setList(getCameraList(listImageInfo));
				intent.putExtra("type", 2);
				intent.putExtra("list", photoSerializable);
				((Activity)context).startActivityForResult(intent, PREVIEW_PHOTO);
			}
		});
		asyncTask.execute();
	}
	/**
	 * Copies In to Out in 1024-byte chunks until read returns -1. Every "file:/" in In is removed
	 * first, so "file:/sdcard/a.jpg" is read from "/sdcard/a.jpg". Out is created or overwritten.
	 */
	public static void copyStream(String In, String Out) throws IOException {
		InputStream fis = new FileInputStream(In.replace("file:/", ""));
		FileOutputStream fos = new FileOutputStream(Out);
		byte[] buffer = new byte[1024];
		int lenght = 0;
		while (true) {
			lenght = fis.read(buffer);
			if (lenght == -1) {
				break;
			}
			fos.write(buffer, 0, lenght);
		}
		fos.close();
		fis.close();
	}
	
	//返回相机文件夹内图片
	private static List<PhotoInfoModel> getCameraList(List<AlbumInfoModel> listImageInfo) {
		// A null or empty input yields a new empty list rather than null.
		if(listImageInfo==null ||listImageInfo.isEmpty()){
			return new ArrayList<PhotoInfoModel>();
		}
		
		List<PhotoInfoModel> list = null;
		for (int i = 0; i < listImageInfo.size(); i++) {
			if (listImageInfo.get(i).getName_album().equals("Camera")) {
				list = listImageInfo.get(i).getList();
				break;
			}
		}
		
		// Falls back to the first album when no album is named exactly "Camera" or that album has
		// no photos; e.g. albums [Screenshots(4), Camera(0)] give the 4 screenshots.
		if (list == null || list.isEmpty()) {
			list = listImageInfo.get(0).getList();
		}
		return list;
	}
}
