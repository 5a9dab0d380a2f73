/*
 * Shows the confirmed area and total amount taken from the order detail passed through
 * getInstance. Its edit control opens OrderPrice with the order id, area and cost as string
 * extras. onCreate reads the argument, and onActivityCreated binds the views and the listener.
 */
package com.sohu.focus.home.biz.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.model.OrderDetail;
import com.sohu.focus.home.biz.view.activity.OrderPrice;
import com.sohu.focus.home.biz.view.base.BaseFragment;

public class PriceWaitConfirm extends BaseFragment {

	private TextView areaTV, priceTV;
	private View editprice;
	private OrderDetail detail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detail = (OrderDetail) getArguments().getSerializable("detail");
	}

	/**
	 * Puts the detail into the arguments so onCreate can read it back under the "detail" key.
	 */
	public static PriceWaitConfirm getInstance(OrderDetail detail) {
		PriceWaitConfirm orderConfirm = new PriceWaitConfirm();

		Bundle bundle = new Bundle();
		bundle.putSerializable("detail", detail);
		orderConfirm.setArguments(bundle);

		return orderConfirm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_price_wait, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		editprice = getView().findViewById(R.id.editprice);
		areaTV = (TextView) getView().findViewById(R.id.area);
		priceTV = (TextView) getView().findViewById(R.id.price);
		editprice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OrderPrice.class);
				// Each value is joined with "" so it is passed as a string extra.
				intent.putExtra("orderId",
						detail.getData().getOrder().getOrder_id() + "");
				intent.putExtra("area", detail.getData().getConfirm_area() + "");
				intent.putExtra("cost", detail.getData().getTotal_account() + "");
				startActivity(intent);
			}
		});
		// Set once when the activity is created; nothing here refreshes these values after
		// returning from OrderPrice.
		areaTV.setText(detail.getData().getConfirm_area() + "");
		priceTV.setText(detail.getData().getTotal_account() + "");

	}

}
