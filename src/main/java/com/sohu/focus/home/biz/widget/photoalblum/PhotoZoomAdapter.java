package com.sohu.focus.home.biz.widget.photoalblum;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.focus.home.biz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐页显示本地图片（绝对路径）
 */
public class PhotoZoomAdapter extends PagerAdapter {
	private Context mContext;
	private List<String> mList = new ArrayList<String>();
	private DisplayImageOptions mOptions;

	public PhotoZoomAdapter(Context context) {
		mContext = context;
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.photo_load_fail).considerExifParams(true).build();
	}

	/**
	 * 复制一份列表并刷新全部页面
	 */
	public void refreshList(List<String> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so identity is enough
		// here.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		ImageLoader.getInstance().displayImage("file://" + mList.get(position), image, mOptions);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the very view instantiateItem added, so destroyed pages leave the container.
		container.removeView((View) object);
	}

	/**
	 * 删除图片后让ViewPager重建所有页面
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
