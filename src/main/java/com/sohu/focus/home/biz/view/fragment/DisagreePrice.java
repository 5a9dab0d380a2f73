/*
 * Shows an order whose price was disagreed, with the confirmed area and total account. The
 * OrderDetail comes in through the "detail" argument set by getInstance. When the order's status
 * is -1, the heading text says the owner cancelled the order; any other status keeps the text from
 * the layout.
 */
package com.sohu.focus.home.biz.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.model.OrderDetail;
import com.sohu.focus.home.biz.view.base.BaseFragment;

public class DisagreePrice extends BaseFragment{
	private OrderDetail detail;
	private TextView areaTV  ;
	private TextView priceTV ;
	
	public static DisagreePrice getInstance(OrderDetail detail) {
		DisagreePrice fragment = new DisagreePrice();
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
		return inflater.inflate(R.layout.order_price_disagree, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		areaTV  = (TextView) getView().findViewById(R.id.area);
		priceTV = (TextView) getView().findViewById(R.id.price);
		// Appending "" sends the numbers as text, not as resource ids.
		areaTV.setText(detail.getData().getConfirm_area()+"") ;
		priceTV.setText(detail.getData().getTotal_account()+"") ;
		// Only status -1 replaces the heading; the layout text stays otherwise.
		if(detail.getData().getOrder().getStatus() == -1){
			TextView tx = (TextView)getView().findViewById(R.id.one_name_txt);
			tx.setText("业主取消了本订单") ;
		}
	}
}
