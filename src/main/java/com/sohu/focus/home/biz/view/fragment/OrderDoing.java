/*
 * Lists every work step from the application-wide constants as a row and marks each one as
 * submitted, with its time, when the order's process status has a matching step id. Otherwise a
 * row is marked as having a draft when the preference store holds draft content under the key
 * "orderId_stepKey". Tapping a row opens the report viewer for submitted steps and the report
 * editor for the rest, passing the same key. The fragment must be built through getInstance so
 * that onCreate finds the "detail" argument, and the help view opens the help screen.
 */
package com.sohu.focus.home.biz.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.model.ConstantsBean;
import com.sohu.focus.home.biz.model.OrderDetail;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.view.activity.OrderProjectAddReport;
import com.sohu.focus.home.biz.view.activity.OrderProjectShowReport;
import com.sohu.focus.home.biz.view.activity.ReportHelpActivity;
import com.sohu.focus.home.biz.view.base.BaseFragment;
import com.sohu.focus.home.biz.widget.AutoHeightListView;

import java.util.ArrayList;
import java.util.List;

public class OrderDoing extends BaseFragment {

	/**
	 * Replaced in onCreate by the shared work-step list; its size and order set the number and
	 * order of rows.
	 */
	private List<ConstantsBean.KeyValue> processAll = new ArrayList<ConstantsBean.KeyValue>();
	/**
	 * Submitted steps of this order, searched once per bound row by findProcessItem.
	 */
	private List<OrderDetail.OrderProcessItem> processStatus;

	private AutoHeightListView listview;
	private MyAdapter adapter;
	private OrderDetail detail;
	private View order_help;
	private ProgressDialog mProgressDialog;
	public final  static int Project_Status_Waiting=0;
	public final  static int Project_Status_Accept=1;
	public final  static int Project_Status_Disagree=-1;
	/**
	 * The click handler checks a row's status tag against these keys; tags "draft" and "null"
	 * never match, so those rows open the editor.
	 */
	private ArrayList<String> mWorkStepKey=new ArrayList<String>()
	{
		{
			add("1");add("2");add("3");add("4");add("5");add("6");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the Bundle set by getInstance; without it getArguments() returns null and this
		// line throws.
		detail = (OrderDetail) getArguments().getSerializable("detail");
		processStatus = detail.getData().getProcessStatus();
		processAll = AppApplication.getInstance().getBizConstants().getData()
				.getWorkStep();
	}

	/**
	 * Stores the detail as a Serializable under "detail", so it comes back with the fragment's
	 * arguments when the framework re-creates the fragment.
	 */
	public static OrderDoing getInstance(OrderDetail detail) {
		OrderDoing orderDoing = new OrderDoing();

		Bundle bundle = new Bundle();
		bundle.putSerializable("detail", detail);
		orderDoing.setArguments(bundle);

		return orderDoing;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_doing, null);
	}

	public void onResume() {
		super.onResume();

		// The adapter is null until onActivityCreated. Rebinding rereads draft state from
		// preferences, so a draft saved in the editor shows up on return; submitted state still
		// comes from the detail read at creation.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.loading));
		order_help = getView().findViewById(R.id.order_help);

		listview = (AutoHeightListView) getView().findViewById(R.id.doing_list);
		adapter = new MyAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// These tags are set in getView: the name tag holds the step key, and the status
				// tag holds that key only for submitted steps, else "draft" or "null".
				String itemName=view.findViewById(R.id.itemname).getTag().toString();
				String itemStatus=view.findViewById(R.id.itemstatus).getTag().toString();
				// Same key format used for the draft lookup in getView, e.g. order 1024 and step
				// "3" give "1024_3".
				String order_project_key=detail.getData().getOrder().getOrder_id() + "_" + itemName;
				// Submitted steps open the report view, others open the editor
				if (mWorkStepKey.contains(itemStatus))
				{
					Intent intent = new Intent(getActivity(),OrderProjectShowReport.class);
					intent.putExtra("itemname", ((TextView) (view
							.findViewById(R.id.itemname))).getText());
					intent.putExtra("order_project_key",order_project_key);
					intent.putExtra("isFinish",false);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),OrderProjectAddReport.class);
					intent.putExtra("itemname", ((TextView) (view
							.findViewById(R.id.itemname))).getText());
					intent.putExtra("order_project_key",order_project_key);
					startActivity(intent);
				}
			}
		});
		order_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ReportHelpActivity.class);
				getActivity().startActivity(intent);
			}
		});

	}

	class MyAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		MyAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// One row per defined work step, whether submitted or not.
			return processAll.size();
		}

		public Object getItem(int item) {
			return processAll.get(item);
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * Linear search comparing the key with each step id turned into a string; returns the
		 * first match, or null when the step has not been submitted.
		 */
		public OrderDetail.OrderProcessItem findProcessItem(String key) {
			for (OrderDetail.OrderProcessItem s : processStatus) {
				if (key.equals(s.getStep_id() + "")) {
					return s;
				}
			}
			return null;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Inflates only when no recycled row is given and caches the two text views in a
			// holder kept as the row's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.order_doing_item, null);
				viewHolder.item = (TextView) convertView
						.findViewById(R.id.itemname);
				viewHolder.itemstatus = (TextView) convertView
						.findViewById(R.id.itemstatus);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.item.setText(processAll.get(position).getValue());
			viewHolder.item.setTag(processAll.get(position).getKey());
			// Reset on every bind because recycled rows keep the previous row's tag; a stale step
			// key would send an unsubmitted row to the viewer.
			viewHolder.itemstatus.setTag("null");
			OrderDetail.OrderProcessItem processItem = findProcessItem(processAll.get(position).getKey());
			if (processItem == null) {
				// Only unsubmitted steps are checked for drafts, so a submitted step never shows
				// the draft label.
				if (PreferenceManager.getInstance().hasDraftContent(
						detail.getData().getOrder().getOrder_id() + "_"
								+ processAll.get(position).getKey())) {
					viewHolder.itemstatus.setText("有草稿");
					viewHolder.itemstatus.setTag("draft");
					viewHolder.itemstatus.setTextColor(getResources().getColor(
							R.color.splash_red));
				} else {
					viewHolder.itemstatus.setText("");
				}
			} else {
				// Storing the step key makes the click handler's contains check pass for keys "1"
				// to "6".
				viewHolder.itemstatus.setTag(processAll.get(position).getKey());
				viewHolder.itemstatus.setText("已提交\t" + processItem.getTime());
				viewHolder.itemstatus.setTextColor(getResources().getColor(
						R.color.title_unselect_color));
			}
			return convertView;
		}

	}

	/**
	 * Holds the name and status views of one row so rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView item;
		TextView itemstatus;
	}

}
