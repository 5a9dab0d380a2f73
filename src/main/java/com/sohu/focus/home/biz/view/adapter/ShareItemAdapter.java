/*
 * Shows share targets as icon-and-label rows. Each list entry is a map whose "img" value is a
 * drawable resource id and whose "text" value is a string resource id. Rows are reused through a
 * ViewHolder kept in the view tag.
 */
package com.sohu.focus.home.biz.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享条目适配器
 */
public class ShareItemAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HashMap<String, Integer>> mShareList;
    
    public ShareItemAdapter(Context context, ArrayList<HashMap<String, Integer>> mDataList) {
        mContext = context;
        // Keeps the caller's list, so later changes to it show after the adapter is notified.
        mShareList = mDataList; 
    }
    
    @Override
    public int getCount() {
        return mShareList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShareList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.share_space_item, null);
            viewHolder.shareSpaceImg = (ImageView) convertView.findViewById(R.id.share_item_icon);
            viewHolder.shareSpace = (TextView) convertView.findViewById(R.id.share_item_text);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both keys must be present: a missing key gives null, and unboxing it to int throws.
        viewHolder.shareSpaceImg.setImageResource(mShareList.get(position).get("img"));
        // The Integer is passed to setText as a string resource id, not as digits to display.
        viewHolder.shareSpace.setText(mShareList.get(position).get("text"));
        return convertView;
    }
    
    public class ViewHolder{
        public ImageView shareSpaceImg;
        public TextView shareSpace;
    }

}
