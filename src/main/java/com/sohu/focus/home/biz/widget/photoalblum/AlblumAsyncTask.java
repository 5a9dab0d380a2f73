/*
 * Queries MediaStore on the background thread for every external image's path, bucket id and
 * bucket name, newest modified first. It groups the rows into one AlbumInfoModel per bucket id.
 * onPostExecute then hands the list to the listener on the main thread.
 */
package com.sohu.focus.home.biz.widget.photoalblum;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 在后台线程读取手机中的图片，按相册（bucket）分组，在主线程交给LoadAlbumAsyncListener
 */
public class AlblumAsyncTask extends AsyncTask<Void, Void, List<AlbumInfoModel>> {

	private Context mContext;
	private LoadAlbumAsyncListener mListener;

	public AlblumAsyncTask(Context context, LoadAlbumAsyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected List<AlbumInfoModel> doInBackground(Void... params) {
		// Albums keep the order of their newest photo, photos are newest first.
		LinkedHashMap<String, AlbumInfoModel> albums = new LinkedHashMap<String, AlbumInfoModel>();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor yields an empty list rather than an error.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a file path are skipped, so an album is only created once it has a
				// photo.
				if (path == null) {
					continue;
				}
				String bucketId = cursor.getString(1);
				AlbumInfoModel album = albums.get(bucketId);
				if (album == null) {
					album = new AlbumInfoModel();
					String name = cursor.getString(2);
					album.setName_album(name == null ? "" : name);
					albums.put(bucketId, album);
				}
				PhotoInfoModel photo = new PhotoInfoModel();
				photo.setPath_absolute(path);
				photo.setPath_file("file://" + path);
				album.getList().add(photo);
			}
			cursor.close();
		}
		return new ArrayList<AlbumInfoModel>(albums.values());
	}

	@Override
	protected void onPostExecute(List<AlbumInfoModel> result) {
		// Without a listener the loaded albums are dropped.
		if (mListener != null) {
			mListener.onLoadFinish(result);
		}
	}

	public interface LoadAlbumAsyncListener {
		void onLoadFinish(List<AlbumInfoModel> listImageInfo);
	}
}
