/*
 * Backs a list of notices. Each row shows the notice time and content, and a new-marker icon when
 * the notice is unread. Rows are reused through a ViewHolder kept in the view tag. setData and
 * addData change the rows but do not call notifyDataSetChanged, so the caller has to.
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
import com.sohu.focus.home.biz.model.NoticeBean;

import java.util.ArrayList;
import java.util.List;

public class NoticeItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<NoticeBean> mNoticeList;
    
    /**
     * Starts with its own empty list, so addData works before any setData.
     */
    public NoticeItemAdapter(Context context) {
        mNoticeList = new ArrayList<NoticeBean>();
        mContext = context;
    }
    
    /**
     * Keeps the passed list itself, so until setData is called, addData appends into the caller's
     * list.
     */
    public NoticeItemAdapter(Context context, ArrayList<NoticeBean> list) {
        mNoticeList = list;
        mContext = context;
    }
    
    /**
     * This replaces the rows with a copy of the list, so the caller's list is left as it is.
     */
    public void setData(List<NoticeBean> list) {
        mNoticeList = new ArrayList<NoticeBean>(list);
    }
    
    /**
     * This appends to the current list, which after setData is the adapter's own copy.
     */
    public void addData(List<NoticeBean> list) {
        // A null list makes addAll throw.
        mNoticeList.addAll(list);
    }
    
    @Override
    public int getCount() {
        return mNoticeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNoticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the notice id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up child views only when there is no recycled row.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.system_notice_item, null);
            holder.noticeType = (TextView) convertView.findViewById(R.id.notice_type);
            holder.newNoticeImg = (ImageView) convertView.findViewById(R.id.new_notice_img);
            holder.noticeTime = (TextView) convertView.findViewById(R.id.notice_time);
            holder.noticeInfo = (TextView) convertView.findViewById(R.id.notice_info);
            holder.noticeMoreImg = (ImageView) convertView.findViewById(R.id.notice_more_img);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        NoticeBean bean = mNoticeList.get(position);
        //消息新通知
        if (bean.getIs_read() == 0) {
            holder.newNoticeImg.setVisibility(View.VISIBLE);
        }else{
            holder.newNoticeImg.setVisibility(View.GONE);
        }
        holder.noticeTime.setText(bean.getTime());
        holder.noticeInfo.setText(bean.getContent());
        // Puts the bound notice's id on the holder, which can be reached through the row's tag.
        holder.noticeId = bean.getNotice_id();
        return convertView;
    }
    
    public class ViewHolder {
        public TextView noticeType; //通知类型 
        public ImageView newNoticeImg;
        public TextView noticeTime; //通知时间
        public TextView noticeInfo; //通知内容
        public ImageView noticeMoreImg;
        public int noticeId; //通知id
    }

}
