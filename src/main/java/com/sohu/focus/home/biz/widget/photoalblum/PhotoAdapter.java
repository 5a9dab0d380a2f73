package com.sohu.focus.home.biz.widget.photoalblum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.focus.home.biz.R;

import java.util.List;

/**
 * 图片网格适配器；type为0（多选）时选中的图片显示选中标记
 */
public class PhotoAdapter extends BaseAdapter {
	private Context mContext;
	private List<PhotoInfoModel> mList;
	/**
	 * Zero until setType is called, so a new adapter starts in the check-mark mode.
	 */
	private int mType;
	private DisplayImageOptions mOptions;

	public PhotoAdapter(Context context, List<PhotoInfoModel> list) {
		mContext = context;
		mList = list;
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.photo_load_fail).considerExifParams(true).build();
	}

	public void setType(int type) {
		mType = type;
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
		// Inflates and looks up the two image views only for new cells; recycled cells reuse the
		// holder kept in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_grid_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.photo_grid_image);
			viewHolder.check = (ImageView) convertView.findViewById(R.id.photo_grid_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PhotoInfoModel photo = mList.get(position);
		ImageLoader.getInstance().displayImage(photo.getPath_file(), viewHolder.image, mOptions);
		// Set on every bind, because a recycled cell still carries the visibility of the photo it
		// showed before.
		viewHolder.check.setVisibility(mType == 0 && photo.isChoose() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		ImageView check;
	}
}
