/*
 * Shows an order's accepted price: the confirmed area, the total account, and a list of price
 * items, each with a status. It also has an edit control that opens ModifyContractPrice.
 * getInstance puts the OrderDetail into the arguments under "detail". onCreate reads it back, and
 * onActivityCreated binds the views and fills the items list. The inner MyAdapter reads that same
 * items list, so the list and the adapter must change together through notifyDataSetChanged.
 */
package com.sohu.focus.home.biz.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.model.OrderDetail;
import com.sohu.focus.home.biz.view.activity.ModifyContractPrice;
import com.sohu.focus.home.biz.view.base.BaseFragment;
import com.sohu.focus.home.biz.widget.AutoHeightListView;

import java.util.ArrayList;
import java.util.List;

public class AcceptPrice extends BaseFragment{
	private OrderDetail detail;
	private View editprice ;
	private TextView areaTV  ;
	private TextView priceTV ;
	private AutoHeightListView  listview ;
	/**
	 * Shared with MyAdapter, which reads it directly for count and rows.
	 */
	private List<OrderDetail.OrderPriceItem> items = new ArrayList<OrderDetail.OrderPriceItem>() ;
	private MyAdapter adapter ;
	
	/**
	 * Use this factory: onCreate reads the "detail" argument without checking whether arguments
	 * exist.
	 */
	public static AcceptPrice getInstance(OrderDetail detail) {
		AcceptPrice fragment = new AcceptPrice();
		Bundle b = new Bundle();
		b.putSerializable("detail", detail);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detail = (OrderDetail)getArguments().getSerializable("detail");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's own layout params are not resolved against
		// a container.
		return inflater.inflate(R.layout.order_price_accept, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		editprice = getView().findViewById(R.id.editprice);
		listview = (AutoHeightListView) getView().findViewById(R.id.add_remove_listview);
		areaTV  = (TextView) getView().findViewById(R.id.area);
		priceTV = (TextView) getView().findViewById(R.id.price);
		// Reads detail when tapped and passes the order id as a String extra "orderId" and the
		// total as "quote".
		editprice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ModifyContractPrice.class);
				intent.putExtra("orderId", detail.getData().getOrder().getOrder_id()+"");
				intent.putExtra("quote", detail.getData().getTotal_account());
				startActivity(intent);
			}
		});
		adapter = new MyAdapter(getActivity());
		listview.setAdapter(adapter);
		// Appending "" turns the numeric values into text; a plain number passed to setText would
		// be taken as a string resource id.
		areaTV.setText(detail.getData().getConfirm_area()+"") ;
		priceTV.setText(detail.getData().getTotal_account()+"") ;
		// items is refilled, so a second onActivityCreated on the same instance shows each entry once.
		items.clear();
		items.addAll(detail.getData().getIteminfo());
		adapter.notifyDataSetChanged();
	}

	
	/**
	 * An inner class, so it sees the fragment's items and getResources().
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		MyAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public Object getItem(int item) {
			return items.get(item);
		}

		public long getItemId(int id) {
			// The row id is the position itself.
			return id;
		}

		/**
		 * Reuses row views through a ViewHolder stored in the tag, so every bound field must be
		 * reset on each call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.order_cost_add_remove_item, null);
				viewHolder.item = (TextView) convertView.findViewById(R.id.itemname);
				viewHolder.itemcost = (TextView) convertView
						.findViewById(R.id.itemcost);
				viewHolder.itemstatus = (TextView) convertView
						.findViewById(R.id.itemstatus);
				viewHolder.itemstatusicon = (ImageView) convertView
						.findViewById(R.id.itemstatusicon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.item.setText(items.get(position).getItem_name());
			viewHolder.itemcost.setText(items.get(position).getCost()+"");
			// Status 0 awaits owner confirmation, 1 is confirmed, -1 is rejected; any other value
			// leaves the recycled row's status unchanged. Only status 1 shows the cost in red.
			viewHolder.itemcost.setTextColor(getResources().getColor(R.color.text_dark_gray)) ;
			if(items.get(position).getStatus() == 0){
				viewHolder.itemstatus.setText("业主确认中") ;
				viewHolder.itemstatus.setBackgroundColor(getResources().getColor(R.color.transparent)) ;
				viewHolder.itemstatusicon.setVisibility(View.GONE);
				viewHolder.itemstatus.setVisibility(View.VISIBLE);
			}else if(items.get(position).getStatus() == 1){
				// Confirmed rows swap the status text for the confirm icon.
				viewHolder.itemstatus.setVisibility(View.GONE);
				viewHolder.itemstatusicon.setVisibility(View.VISIBLE) ;
				viewHolder.itemstatusicon.setImageResource(R.drawable.confirm);
				viewHolder.itemcost.setTextColor(getResources().getColor(R.color.red)) ;
			}else if(items.get(position).getStatus() == -1){
				viewHolder.itemstatus.setText("被拒绝") ;
				viewHolder.itemstatus.setBackgroundColor(getResources().getColor(R.color.transparent)) ;
				viewHolder.itemstatusicon.setVisibility(View.GONE) ;
				viewHolder.itemstatus.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * Caches one row's child views so they are not looked up again on reuse.
	 */
	class ViewHolder {
		public TextView item;
		public TextView itemcost;
		public TextView itemstatus;
		public ImageView itemstatusicon;
	}
}
