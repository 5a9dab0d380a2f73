/*
 * Lets the user submit a signed change to an order's contract price. The order number and current
 * contract price come from the "orderId" and "quote" extras. The user picks a reason from a grid
 * filled with server constants and picks add or subtract from a two-item grid. Each grid's click
 * handler restyles the grid and stores the tapped item's key, which MyAdapter puts in the item's
 * tag. The confirm button validates the inputs in order and hands the price to submit, which posts
 * the signed amount. On success it flags the order detail for refresh and closes.
 */
package com.sohu.focus.home.biz.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.BaseResponse;
import com.sohu.focus.home.biz.model.ConstantsBean;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.sohu.focus.home.biz.view.dialog.FocusAlertDialog;
import com.sohu.focus.home.biz.widget.AutoHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class ModifyContractPrice extends BaseActivity implements View.OnClickListener{
	
	private String orderId;
	
	private EditText priceET;
	private AutoHeightGridView groupGridView;
	
	private View confirmBtn;
	private AutoHeightGridView add_remove_GridView;
	private ProgressDialog mProgressDialog;
	private String add_reduce;
	private String reasonKey;
	/**
	 * Holds the amount actually sent: the typed price, with a leading minus sign when subtracting.
	 */
	private String lastprice;   //修订后金额
	/**
	 * The current contract price, used to cap subtractions. With the 0.00 default, every positive
	 * subtraction is rejected.
	 */
	private double quote;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_contract_price_modify);
		orderId = getIntent().getStringExtra("orderId");
		quote = getIntent().getDoubleExtra("quote", 0.00);
		initView();
	}
	
	private void initView() {
		initTitle();
		mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        
		groupGridView = (AutoHeightGridView) findViewById(R.id.groupGridView);
		groupGridView.setAdapter(new MyAdapter(this,AppApplication.getInstance().getBizConstants().getData().getReason()));
		add_remove_GridView = (AutoHeightGridView) findViewById(R.id.add_remove_GridView);
		List<ConstantsBean.KeyValue> add_remove_list = new ArrayList<ConstantsBean.KeyValue>();
		// The keys "1" (add) and "2" (subtract) are the values that onClick and submit compare
		// add_reduce against.
		add_remove_list.add(new ConstantsBean.KeyValue("1", "加钱"));
		add_remove_list.add(new ConstantsBean.KeyValue("2", "减钱"));
		add_remove_GridView.setAdapter(new MyAdapter(this,add_remove_list));
		add_remove_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resets every child of the grid to the unselected style, then highlights the
                // tapped one, so only one item looks selected.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).findViewById(R.id.item)
                            .setBackgroundResource(R.color.shape_white_corners_button);
                    ((TextView) parent.getChildAt(i).findViewById(R.id.item)).setTextColor(
                            getResources().getColor(R.color.text_dark_gray));
                }
                view.findViewById(R.id.item).setBackgroundResource(
                        R.drawable.shape_red_corners_button_pressed);
                ((TextView) view.findViewById(R.id.item)).setTextColor(getResources().getColor(
                        R.color.white));
                // Reads the key that MyAdapter.getView stored in the tag, not the displayed text.
                add_reduce = view.findViewById(R.id.item).getTag().toString();
            }
        });
		groupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).findViewById(R.id.item)
                            .setBackgroundResource(R.color.shape_white_corners_button);
                    ((TextView) parent.getChildAt(i).findViewById(R.id.item)).setTextColor(
                            getResources().getColor(R.color.text_dark_gray));
                }
                view.findViewById(R.id.item).setBackgroundResource(
                        R.drawable.shape_red_corners_button_pressed);
                ((TextView) view.findViewById(R.id.item)).setTextColor(getResources().getColor(
                        R.color.white));
                reasonKey = view.findViewById(R.id.item).getTag().toString();
            }
        });
		
		priceET = (EditText) findViewById(R.id.price);
		
		confirmBtn = findViewById(R.id.editprice);
		confirmBtn.setOnClickListener(this);
	}
	@Override
    public void initTitleView() {
        super.initTitleView();
        mTitleHelper.showLeftImg();
        mTitleHelper.setLeftImg(R.drawable.btn_back);
        // The back image asks for confirmation only when a price has been typed. The dialog's
        // cancel button has no listener of its own.
        mTitleHelper.setLeftImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String price = priceET.getText().toString(); 
            	if(CommonUtils.notEmpty(price)){
            		new FocusAlertDialog.Builder(ModifyContractPrice.this)
            		.setMessage("放弃本次填写吗").setCancelable(false)
            		.setPositiveButton(R.string.confirm, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ModifyContractPrice.this.finish();
						}
					})
            		.setNegativeButton(R.string.cancel, null)
            		.create().show();
            	}else{
            		ModifyContractPrice.this.finish();
            	}
            }
        });
        mTitleHelper.showMiddleMainTxt();
        mTitleHelper.setMiddleMainText(R.string.modify_contract_price);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editprice:
			// Checks run in order: reason, non-empty price, a number, more than zero, add or
			// subtract chosen, at most 10,000,000, decimal format, and finally the subtraction
			// limit.
			if(CommonUtils.isEmpty(reasonKey)){
				showToast("请选择原因");
				break;
			}
			String price = priceET.getText().toString();
			if(CommonUtils.isEmpty(price)){
				showToast("请填写价格");
				break;
			}
			try {
				// A trial parse catches text that is not a number before the value is used.
				Double.parseDouble(price);
			} catch (Exception e) {
				showToast("请填写正确的价格");
				break;
			}
			Double priceNum = Double.parseDouble(price);//价格
			try {
				if(priceNum<=0){
					showToast("请填写正确的价格");
					break;
				}
			} catch (Exception e) {
				showToast("请填写正确的价格");
				break;
			}
			
			if(CommonUtils.isEmpty(add_reduce)){
				showToast("请选中加钱还是减钱");
				break;
			}
			// The limit is inclusive, so 10000000 passes and 10000000.01 is rejected.
			if(priceNum>10000000){
				showToast("金额不超过1000万");
				break;
			}
			if (!CommonUtils.isCompliance(price, 7)) {
                showToast("小数点后最多两位");
                break;
            }
			
			// Only a subtraction larger than the quote is refused. With a quote of 5000,
			// subtracting 5000 passes and subtracting 6000 shows the toast.
			if ((add_reduce).equals("2") && priceNum > quote) {
                showToast("减钱数应该小于合同价");
                break;
            }
			submit(price);
			break;
		}
	}
	
	private void submit(String price) {
		mProgressDialog.show();
		// The two keys are the only values the add/subtract grid can store, and a check in onClick
		// ensures one was chosen before this runs.
		if((add_reduce).equals("1")){
			lastprice = price;
		}
		if((add_reduce).equals("2")){
			lastprice = "-"+price;
		}
		new Request<BaseResponse>(this).url(UrlUtils.getUrlModifyOfferPrice()).cache(false).method(Method.POST)
		.postContent("order_no="+orderId+"&type_id="+reasonKey+"&cost="+lastprice)
		.clazz(BaseResponse.class)
		.listener(new ResponseListener<BaseResponse>() {

			@Override
			public void loadFromCache(BaseResponse response, long cacheTime) {
			}

			@Override
			public void loadFinish(BaseResponse response, long cacheTime) {
				// A refusal shows the server's reason and keeps the screen. On success the flag
				// tells the order detail screen to reload.
				mProgressDialog.dismiss();
				if (response.getErrorCode() != 0) {
					showToast(response.getErrorMessage());
					return;
				}
				AppApplication.getInstance().setRefreshOrderDetail(true);
				showToast("发送成功");
				finish();
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				mProgressDialog.dismiss();
				CommonUtils.netErrorTost(errorCode);
			}
		}).exec();
	}
	
	
	
	/**
	 * Shows a list of key/value pairs, displaying each value and tagging its TextView with the key
	 * that the grid click handlers read back.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<ConstantsBean.KeyValue> list;
		MyAdapter(Context context,List<ConstantsBean.KeyValue> list){
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int item) {
			return list.get(item);
		}

		@Override
		public long getItemId(int id) {
			// The item id is simply the position.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Reuses the recycled row and its holder when one is given, and inflates a new row
			// only when none is.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.order_contract_price_modify_item, null);
				viewHolder.item = (TextView) convertView.findViewById(R.id.item);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.item.setText(list.get(position).getValue());
			// The tag is rewritten on every bind, so a recycled row always carries the key of its
			// current position.
			viewHolder.item.setTag(list.get(position).getKey());
			return convertView;
		}
		
	}
	
	 class ViewHolder {
		public TextView item;
	}
}
