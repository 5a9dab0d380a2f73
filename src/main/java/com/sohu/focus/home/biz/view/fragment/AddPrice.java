/*
 * Shows a single add-price control for an order. getInstance stores the OrderDetail under
 * "detail", and onCreate reads it back. Tapping the control opens OrderPrice with the order id,
 * turned into a String, as the "orderId" extra.
 */
package com.sohu.focus.home.biz.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.model.OrderDetail;
import com.sohu.focus.home.biz.view.activity.OrderPrice;
import com.sohu.focus.home.biz.view.base.BaseFragment;

public class AddPrice extends BaseFragment {
	private OrderDetail detail;
	private View  addprice ;
	/**
	 * Required entry point, since onCreate reads the "detail" argument without a null check.
	 */
	public static AddPrice getInstance(OrderDetail detail) {
		AddPrice fragment = new AddPrice();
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
		return inflater.inflate(R.layout.order_addprice, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addprice = getView().findViewById(R.id.addprice);
		// detail is read at tap time; it is set in onCreate, which always runs before this.
		addprice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), OrderPrice.class);
				intent.putExtra("orderId", detail.getData().getOrder().getOrder_id()+"");
				startActivity(intent);
			}
		});
		
	}

}
