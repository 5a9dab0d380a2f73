/*
 * Lets the user claim an order by its number. A tap on confirm checks that the field is not empty,
 * posts the number to the receive-order URL while a progress dialog is shown, and maps the reply's
 * error code to a message. On success it raises the app-wide order count, sets the refresh flag
 * and opens the order's detail screen. An already-added order offers the same detail screen from a
 * dialog, and any other code only shows its message. The title's back image asks before leaving
 * when the field holds text.
 */
package com.sohu.focus.home.biz.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.BaseResponse;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.sohu.focus.home.biz.view.dialog.FocusAlertDialog;

public class AddOrder extends BaseActivity{
	
	private EditText orderNumET;
	private ProgressDialog mProgressDialog;
	
	private View confirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_order);
		initTitle();
		initView();
	}

	private void initView() {
		// The dialog is built once here and reused by every request: request shows it, and both
		// the finish and error paths dismiss it.
		mProgressDialog=new ProgressDialog(AddOrder.this);
		mProgressDialog.setMessage(getString(R.string.loading));
		
		orderNumET=(EditText) findViewById(R.id.ordernum);
		confirm=findViewById(R.id.confirm);
		
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String orderNO=orderNumET.getText().toString();
				if(CommonUtils.notEmpty(orderNO)){
					request(orderNO);
				}else{
					CommonUtils.makeToast("请输入订单号");
				}
				
			}
		});
	}
	
	/**
	 * Sends order_no as a form body with caching off, so loadFromCache stays empty and only
	 * loadFinish or loadError drives the screen.
	 */
	private void request(final String orderNO) {
		mProgressDialog.show();
		
		new Request<BaseResponse>(this).url(
				UrlUtils.getUrlReceiveOrder()).cache(false).clazz(
				BaseResponse.class).method(Method.POST).postContent("order_no="+orderNO).listener(
				new ResponseListener<BaseResponse>() {

					@Override
					public void loadFromCache(BaseResponse cacheResponse,
							long dataTime) {
					}

					@Override
					public void loadFinish(BaseResponse response,
							long dataTime) {
						mProgressDialog.dismiss();
							String message;
							int errorCode=response.getErrorCode();
							// Codes map as follows: 0 is success, -100 an unknown order, -101 a
							// failed add and -102 an order already added; any other value falls
							// back to a generic error text.
							if(errorCode==0){
								message="添加成功";
							}else if(errorCode==-100){
								message="该订单不存在，请重新输入";
							}else if(errorCode==-101){
								message="订单添加失败，如有问题请咨询客服人员";
							}else if(errorCode==-102){
								message="您已添加过这个订单";
							}else {
								message="错误";
							}
							if(errorCode==0){
								// The local count is raised by one, from 5 to 6 for example,
								// without asking the server for a new total.
								AppApplication.getInstance().setAllOrderCount(AppApplication.getInstance().getAllOrderCount()+1);
								AppApplication.getInstance().setRefreshOrderList(true);
								Intent intent=new Intent(AddOrder.this,OrderDetailActivity.class);
								// The detail screen receives the id as a long, so the typed number
								// is parsed here; finish takes this form off the back stack.
								intent.putExtra("orderId", Long.parseLong(orderNO));
								startActivity(intent);
								finish();
							}else if(errorCode==-102){
								
								// An order that was already added can still be viewed, so the
								// positive button opens its detail while the negative button has
								// no listener.
								new FocusAlertDialog.Builder(AddOrder.this).setTitle("订单验证").setMessage(message).setCancelable(false)
								.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.check_detail, new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent=new Intent(AddOrder.this,OrderDetailActivity.class);
										intent.putExtra("orderId", Long.parseLong(orderNO));
										startActivity(intent);
										finish();
									}
								}).create().show();
							}
							else{
								// The confirm listener does no work, so after this message the
								// user stays on the form and can edit the number.
								new FocusAlertDialog.Builder(AddOrder.this).setTitle("订单验证").setMessage(message).setCancelable(false)
								.setPositiveButton(R.string.confirm, new OnClickListener() {
									
									@Override
									public void onClick(View v) {
									}
								}).create().show();
							}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						// Network failures dismiss the progress dialog and show a toast chosen
						// from the error code.
						mProgressDialog.dismiss();
						CommonUtils.netErrorTost(errorCode);
					}
				}).exec();
	}
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.showMiddleMainTxt();
		mTitleHelper.setMiddleMainText(R.string.add_order);
		mTitleHelper.showLeftImg();
		mTitleHelper.setLeftImg(R.drawable.btn_back);
		mTitleHelper.setLeftImgListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a non-empty field brings up the discard prompt; an empty form closes at
				// once.
				final String orderNO = orderNumET.getText().toString();
				if(CommonUtils.notEmpty(orderNO)){
					new FocusAlertDialog.Builder(AddOrder.this).setMessage("放弃本次填写吗").setCancelable(false)
					.setPositiveButton(R.string.confirm, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					}).setNegativeButton(R.string.cancel,null).create().show();
				}else{
					finish();
				}
			}
		});
	}

}
