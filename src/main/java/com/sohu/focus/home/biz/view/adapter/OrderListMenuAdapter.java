/*
 * Adapter for the filter menu above the order list: each row shows a string resource from the
 * list, and the row at mChoicePosition gets the selected color while all others get the unselected
 * one.
 */
package com.sohu.focus.home.biz.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;

import java.util.ArrayList;

/**
 * 订单列表顶部筛选菜单适配器，选中的一行高亮
 */
public class OrderListMenuAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * 每项为字符串资源id
	 */
	private ArrayList<Integer> mMenuList;
	/**
	 * Starts at 0, so the first row is highlighted before any choice is made.
	 */
	private int mChoicePosition = 0;

	public OrderListMenuAdapter(Context context, ArrayList<Integer> menuList) {
		mContext = context;
		mMenuList = menuList;
	}

	public void setChoicePosition(int position) {
		mChoicePosition = position;
		// Redraws the rows so the old highlight clears and the new one shows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null; there is no null check here.
		return mMenuList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMenuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_list_menu_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.order_list_menu_item_text);
		text.setText(mMenuList.get(position));
		// The color is set on every bind because a recycled view keeps the color of the row it
		// showed before.
		text.setTextColor(mContext.getResources().getColor(
				position == mChoicePosition ? R.color.title_select_color : R.color.title_unselect_color));
		return convertView;
	}

}
