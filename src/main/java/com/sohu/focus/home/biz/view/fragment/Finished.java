/*
 * Shows a completed order. A grid lists the work steps from app-wide constants, and the owner's
 * comment appears with three grade values. Steps that match a process entry of this order are
 * highlighted and open OrderProjectShowReport when tapped. Other steps are drawn grey. The
 * OrderDetail arrives under the "detail" argument from getInstance, is read in onCreate, and is
 * bound in onActivityCreated. MyAdapter reads that field to look up process entries and the order
 * id.
 */
package com.sohu.focus.home.biz.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.model.ConstantsBean;
import com.sohu.focus.home.biz.model.OrderDetail;
import com.sohu.focus.home.biz.view.activity.OrderProjectShowReport;
import com.sohu.focus.home.biz.view.base.BaseFragment;
import com.sohu.focus.home.biz.widget.AutoHeightGridView;
import com.sohu.focus.home.biz.widget.GradeLayout;

import java.util.Iterator;
import java.util.List;

public class Finished extends BaseFragment {
	private OrderDetail detail;
	private View addprice;
	private TextView pingjiaTV;
	private TextView jifenTV;
	private AutoHeightGridView step_gv;

	public static Finished getInstance(OrderDetail detail) {
		Finished fragment = new Finished();
		Bundle b = new Bundle();
		b.putSerializable("detail", detail);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detail = (OrderDetail) getArguments().getSerializable("detail");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_finished, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		step_gv = (AutoHeightGridView) getView().findViewById(R.id.groupGridView);
		// The step list comes from the application's constants, not the order; the order only
		// decides which steps are highlighted.
		step_gv.setAdapter(new MyAdapter(getActivity(),AppApplication.getInstance().getBizConstants().getData().getWorkStep()));
		pingjiaTV = (TextView) getView().findViewById(R.id.pingjia);
		jifenTV = (TextView) getView().findViewById(R.id.jifen);
		LinearLayout mMiddleLayout = (LinearLayout) getView().findViewById(R.id.personal_middle_layout);
		// A new GradeLayout is built and appended each time this runs, with margins taken from
		// dimension resources.
		final GradeLayout layout = new GradeLayout(getActivity());
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		params.topMargin = (int) getResources().getDimension(R.dimen.margin_space);
		params.leftMargin = (int) getResources().getDimension(R.dimen.margin_small_medium);
		params.bottomMargin = (int) getResources().getDimension(R.dimen.margin_large);
		mMiddleLayout.addView(layout, params);

		// With no comment, the text views and the grade layout keep their initial state.
		if(detail.getData().getComment() != null){
			jifenTV.setText(detail.getData().getComment().getMarks()) ;
			pingjiaTV.setText(detail.getData().getComment().getContent());
			layout.setQuality(detail.getData().getComment().getW_mark());
			layout.setAttitude(detail.getData().getComment().getA_mark());
			layout.setProfession(detail.getData().getComment().getP_mark());
		}
	}
	/**
	 * An inner class, so it reads the fragment's detail and resources directly.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private Context context;
		private List<ConstantsBean.KeyValue> list;

		MyAdapter(Context context,List<ConstantsBean.KeyValue> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public Object getItem(int item) {
			return list.get(item);
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * Linear scan comparing key with step_id turned into a string, returning the first match
		 * or null; key "3" matches step_id 3.
		 */
		public OrderDetail.OrderProcessItem findProcessItem(String key){
			Iterator<OrderDetail.OrderProcessItem> iterator = detail.getData().getProcessStatus().iterator();
			while (iterator.hasNext()){
				OrderDetail.OrderProcessItem next = iterator.next();
				if(key.equals(""+next.getStep_id())){
					return next;
				}
			}
			return null;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder ;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.order_finished_item, null);
				viewHolder.item = (TextView) convertView.findViewById(R.id.item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.item.setText(list.get(position).getValue());
			// findProcessItem is called twice per row, each a full scan of the process list.
			if(findProcessItem(list.get(position).getKey()) != null ){
				OrderDetail.OrderProcessItem process = findProcessItem(list.get(position).getKey());
				// Highlighted steps are the only ones given a click listener.
				viewHolder.item.setBackgroundResource(R.drawable.shape_red_corners_button_pressed);
				viewHolder.item.setTextColor(getResources().getColor(R.color.white)) ;
				// Captures the order id, step id and step label for this row, so the click uses
				// those values.
				ItemOnclick click = new ItemOnclick(detail.getData().getOrder().getOrder_id(), process.getStep_id(), list.get(position).getValue());
				viewHolder.item.setOnClickListener(click);
			}else{
				// Steps with no process entry in this order get the grey style.
				viewHolder.item.setBackgroundResource(R.drawable.shape_gray_corners_button);
				viewHolder.item.setTextColor(getResources().getColor(R.color.text_dark_gray));
			}
			return convertView;
		}


	}
	/**
	 * Caches the row's single text view for reuse.
	 */
	class ViewHolder {
		public TextView item;
	}
	/**
	 * Opens the step report for one order step, marked as finished.
	 */
	private class ItemOnclick implements View.OnClickListener {
		private long orderId;
		private int stepId;
		private String itemName;

		public ItemOnclick(long orderId, int stepId, String itemName) {
			this.orderId = orderId;
			this.stepId = stepId;
			this.itemName = itemName;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), OrderProjectShowReport.class);
			// Builds the lookup key as orderId_stepId; order 1024 and step 3 give "1024_3".
			String key = orderId + "_" + stepId;
			intent.putExtra("itemname", itemName);
			intent.putExtra("order_project_key", key);
			intent.putExtra("isFinish", true);
			startActivity(intent);
		}
	}
}
