/*
 * Feeds a list of albums, one row each, showing the first photo as cover, the album name and the
 * photo count. Rows are recycled through a ViewHolder kept in the view's tag. Covers load
 * asynchronously through ImageLoader with memory caching, EXIF orientation and a fallback drawable
 * when loading fails. The adapter reads the caller's list directly.
 */
package com.sohu.focus.home.biz.widget.photoalblum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.focus.home.biz.R;

import java.util.List;

/**
 * 相册列表适配器：封面（第一张图片）、相册名和图片数
 */
public class PhotoFolderAdapter extends BaseAdapter {
	private Context mContext;
	private List<AlbumInfoModel> mList;
	private DisplayImageOptions mOptions;

	public PhotoFolderAdapter(Context context, List<AlbumInfoModel> list) {
		mContext = context;
		mList = list;
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.photo_load_fail).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_folder_item, null);
			viewHolder.cover = (ImageView) convertView.findViewById(R.id.photo_folder_cover);
			viewHolder.name = (TextView) convertView.findViewById(R.id.photo_folder_name);
			viewHolder.count = (TextView) convertView.findViewById(R.id.photo_folder_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AlbumInfoModel album = mList.get(position);
		viewHolder.name.setText(album.getName_album());
		// Concatenating with an empty string turns the count into text; passing the int alone
		// would be taken as a string resource id.
		viewHolder.count.setText(album.getList().size() + "");
		// Albums from AlblumAsyncTask always hold at least one photo, since each is created with
		// its first photo. The check keeps get(0) from failing on other lists.
		if (!album.getList().isEmpty()) {
			ImageLoader.getInstance().displayImage(album.getList().get(0).getPath_file(), viewHolder.cover, mOptions);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView cover;
		TextView name;
		TextView count;
	}
}
