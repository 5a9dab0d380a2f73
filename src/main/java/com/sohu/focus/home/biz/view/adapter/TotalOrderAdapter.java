/*
 * Backs the order list. Each row shows a new-marker when the application reports the order as
 * updated, a status text with its colour and icon, the order id, the time, and the address or a
 * fallback prompt. All status lookups go through the application instance, keyed by the status
 * code as a string. setData replaces the adapter's own list in place, and addData appends to it.
 * Neither call notifies the view.
 */
package com.sohu.focus.home.biz.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.model.OrderInfoBean;
import com.sohu.focus.home.biz.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TotalOrderAdapter extends BaseAdapter {

    private final String CURRENT = "TotalOrderAdapter";
    private Context mContext;
    /**
     * The adapter owns this list. Callers' lists are only copied into it.
     */
    private List<OrderInfoBean> mOrderList = new ArrayList<OrderInfoBean>();
    private HashMap<Long, Integer> mIsReadMap = new HashMap<Long, Integer>();
    
    public TotalOrderAdapter(Context context) {
        mContext = context;
    }
    
    public void setData(ArrayList<OrderInfoBean> list) {
        // Clearing first replaces the rows. A null list then throws from addAll after the old rows
        // are already gone.
        mOrderList.clear();
        mOrderList.addAll(list);
    }
    
    public void addData(ArrayList<OrderInfoBean> list) {
        mOrderList.addAll(list);
    }
    
    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the order id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up only once per inflated row, then fetched from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_list_item_layout,
                    null);
            viewHolder.mOrderNewImg = (ImageView) convertView.findViewById(R.id.order_new_img);
            // 订单最新进展
            viewHolder.mStatus = (TextView) convertView.findViewById(R.id.last_order_des);
            //订单图标
            viewHolder.mStatusImg = (ImageView) convertView.findViewById(R.id.order_status_img);
            // 订单id
            viewHolder.mOrderId = (TextView) convertView.findViewById(R.id.order_msg_num);
            // 订单时间
            viewHolder.mOrderTime = (TextView) convertView.findViewById(R.id.order_msg_time);
            // 订单住址
            viewHolder.mOrderAddress = (TextView) convertView.findViewById(R.id.order_msg_address);
            
            //订单详情指示图标
            viewHolder.mOrderDetailImg = (ImageView) convertView.findViewById(R.id.order_more_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderInfoBean data = mOrderList.get(position);
        // A null entry skips all binding for that row.
        if (data != null) {

            // Visibility is set in both branches because rows are recycled.
            if (AppApplication.getInstance().isOrderDataUpdata(data.getOrder_id())) {
                viewHolder.mOrderNewImg.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mOrderNewImg.setVisibility(View.GONE);
            }
            
            // The three lookups below take the status as a string. For example, status 3 becomes
            // "3" for the text, colour and icon.
            String status = String.valueOf(data.getStatus());

            viewHolder.mStatus.setText(AppApplication.getInstance().getBizConstants().getData()
                    .getStatusTxt(status));

            // getStatusTxtColor gives a colour resource id, which getColor turns into the actual
            // colour.
            viewHolder.mStatus.setTextColor(mContext.getResources().getColor(
                    AppApplication.getInstance().getStatusTxtColor(status)));
            
            viewHolder.mStatusImg.setImageDrawable(mContext.getResources().getDrawable(
                    AppApplication.getInstance().getStatusImgRes(status)));
            // 订单编号
            viewHolder.mOrderId.setText(String.valueOf(data.getOrder_id()));

            viewHolder.mOrderTime.setText(data.getTime());
            
            // When CommonUtils finds the address empty, the row shows the please_connect_owner
            // string instead.
            if (CommonUtils.notEmpty(data.getAddress())) {
                viewHolder.mOrderAddress.setText(data.getAddress());
            }else{
                viewHolder.mOrderAddress.setText(mContext.getResources().getString(R.string.please_connect_owner));
            }

        }

        return convertView;
    }

    /**
     * Holds one inflated row's child views so they are looked up only once.
     */
    public class ViewHolder {
        // 订单最新进展
        public TextView mStatus;
        //订单状态图标
        public ImageView mStatusImg;
        // 订单id
        public TextView mOrderId;
        // 订单时间
        public TextView mOrderTime;
        // 订单住址
        public TextView mOrderAddress;
        //新订单标识
        public ImageView mOrderNewImg;
        //订单详情指示图标
        public ImageView mOrderDetailImg;
    }
}
