/*
 * Shows the content and time of one notice, fetched by the id passed in the launching intent.
 * onCreate reads the id, sets up the title and views, then calls loadData, which shows a progress
 * dialog and sends a cached request. Both the cache callback and the network callback go through
 * loadDataFinish, which switches to the main layout and fills the text only for a non-null
 * response with error code 0. The isHasData flag is reset at each load, so an error after content
 * has arrived leaves that content on screen. An error with no data shows the error layout instead,
 * and tapping it reloads.
 */
package com.sohu.focus.home.biz.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.NoticeBean;
import com.sohu.focus.home.biz.model.NoticeDetailUnit;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.base.BaseActivity;

public class NoticeDetailActivity extends BaseActivity {

	private TextView mNoticeTime;
	private TextView mNoticeDetail;
	private int mNoticeId;
	private LinearLayout mNoticeMainLayout;
	private LinearLayout mWrongLayout;
	private TextView mTitle;
	private TextView mDes;
	private boolean isHasData;
	private ProgressDialog mDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notice);
		
		//获取noticeId
		Intent intent = getIntent();
		// A missing "noticeId" extra gives 0, and the request URL is then built with "0".
		mNoticeId = intent.getIntExtra("noticeId",0);
		
		initTitle();
		// initView must run before loadData, because loadData shows mDialog and its error path
		// writes into mTitle and mDes, all of which are created or looked up here.
		initView();
		loadData();
	}


	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.showLeftImg();
		mTitleHelper.showMiddleMainTxt();
		mTitleHelper.setMiddleMainText(getResources().getString(R.string.system_notice));
	}

	private void initView() {
		mNoticeTime = (TextView) findViewById(R.id.system_notice_time);
		mNoticeDetail = (TextView) findViewById(R.id.system_notice_detail);

		mNoticeMainLayout = (LinearLayout) findViewById(R.id.notice_main_layout);
		mWrongLayout = (LinearLayout) findViewById(R.id.notice_net_wrong_layout);
		mTitle = (TextView) findViewById(R.id.notice_net_wrong_title);
		mDes = (TextView) findViewById(R.id.notice_net_wrong_describe);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.loading));

		mWrongLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();

			}
		});
	}
	
	private void showWrongLayout(){
		if (mNoticeMainLayout.getVisibility() == View.VISIBLE){
			mNoticeMainLayout.setVisibility(View.GONE);
		}
		if (mWrongLayout.getVisibility() == View.GONE){
			mWrongLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void showMainLayout(){
		if (mNoticeMainLayout.getVisibility() == View.GONE) {
			mNoticeMainLayout.setVisibility(View.VISIBLE);
		}
		if (mWrongLayout.getVisibility() == View.VISIBLE){
			mWrongLayout.setVisibility(View.GONE);
		}
	}

	private void loadData() {
		// Reset so that the error path judges only what this load has shown, including a retry
		// started from the error layout.
		isHasData = false;
		mDialog.show();
		new Request<NoticeDetailUnit>(this)
		.url(UrlUtils.getUrlGetMessageDetail(mNoticeId+""))
		.cache(true)
		.clazz(NoticeDetailUnit.class)
		.listener(new ResponseListener<NoticeDetailUnit>() {

			@Override
			public void loadFromCache(NoticeDetailUnit cacheResponse,
					long dataTime) {
				loadDataFinish(cacheResponse);

			}

			@Override
			public void loadFinish(NoticeDetailUnit response, long dataTime) {
				loadDataFinish(response);

			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				mDialog.dismiss();
				// If the cache callback already filled the views, a later network error only
				// dismisses the dialog and leaves the content visible.
				if (!isHasData) {
					showWrongLayout();
					// Error type 1 gets the network-off message. Any other type gets a
					// tap-to-reload hint, which matches the click listener set on mWrongLayout.
					if (CommonUtils.netErrorType(errorCode) == 1){
						mTitle.setText("网络已关闭");
						mDes.setText("请检查您的网络环境");
					}
					else
					{
						mTitle.setText("网络不给力");
						mDes.setText("轻触屏幕重新加载");
					}
				}
			}

		}).exec();
	}

	private void loadDataFinish(NoticeDetailUnit response) {
		// The main layout is shown even for a null response or a nonzero error code, and in that
		// case the text views keep whatever they held before.
		showMainLayout();
		if (response != null &&response.getErrorCode() == 0) {
			isHasData = true;
			NoticeBean data = response.getData();
			mNoticeDetail.setText(data.getContent());
			mNoticeTime.setText(data.getTime());
		}
		mDialog.dismiss();
	}
}
