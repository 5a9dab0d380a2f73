/*
 * Shows a foreman's personal center: name, avatar, certification badge, total score and
 * per-category star ratings. onCreate sets up the views, then initData attaches the click
 * listeners and creates the progress dialog, and loadData shows that dialog and fires the request.
 * Because caching is on, both the cached and the fresh response go through setRequestData, so
 * setData may run twice and is written to be repeatable. setData also saves the name and company
 * for the share screen. Settings opens for a result, and RESULT_OK from it closes this screen with
 * RESULT_OK as well.
 */
package com.sohu.focus.home.biz.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoadFinishListener;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.ForemanInfoUnit;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.sohu.focus.home.biz.widget.GradeLayout;

/**
 * 包工头的个人中心
 */
public class PersonalCenterActivity extends BaseActivity {

	/** 当前Activity*/
	private final String CURRENT = "PersonalCenterActivity";
	//详细信息button
	private LinearLayout mPersonalInfoButton;
	//分享button
	private LinearLayout mShareButton;
	//姓名
	private TextView mNameText;
	//等级
	private TextView mGradeText;
	//中间位置，放星星布局
	private LinearLayout mMiddleLayout;
	//认证图标
	private ImageView mProveImg;
	//头像
	private ImageView mHeadImg;
	/**
	 * Null until a response with comments arrives; then it is replaced by a fresh GradeLayout on
	 * every such response.
	 */
	private GradeLayout mGridLayout;
	//没有评价时显示无评价
	private TextView mNoCommentText;
	private boolean isSecondRequest;
	
	private ProgressDialog mDialog;
	
	private Request request;
	
	//姓名
	private String mName;
	//工作的地点
	private String mWorkPlace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_center);

		initTitle();
		initView();
		initData();
		// Must follow initData, which creates the dialog that loadData shows.
		loadData();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.showLeftImg();
		mTitleHelper.showMiddleMainTxt();
		mTitleHelper.showRightImg();
		mTitleHelper.setMiddleMainText(getResources().getString(
				R.string.person_center));
		mTitleHelper.setRightImg(getResources().getDrawable(
				R.drawable.setting_img));// 设置
		mTitleHelper.setRightImgListener(new SettingClick());
	}

	private void initView() {
		mNameText = (TextView) findViewById(R.id.personal_name);
		mGradeText = (TextView) findViewById(R.id.personal_grage);
		mProveImg = (ImageView) findViewById(R.id.personal_approve);
		mHeadImg = (ImageView) findViewById(R.id.personal_head);
		mMiddleLayout = (LinearLayout) findViewById(R.id.personal_middle_layout);
		mPersonalInfoButton = (LinearLayout) findViewById(R.id.personal_check_detail);
		mShareButton = (LinearLayout) findViewById(R.id.personal_share);
		mNoCommentText = (TextView) findViewById(R.id.personal_no_comment);
	}


	/**
	 * Builds a new star layout with top, left and bottom margins and appends it to the end of
	 * mMiddleLayout.
	 */
	private void addStarView() {
		mGridLayout = new GradeLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = (int) getResources().getDimension(
				R.dimen.margin_space);
		layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.margin_small_medium);
	    layoutParams.bottomMargin = (int)getResources().getDimension(R.dimen.margin_large);
		mMiddleLayout.addView(mGridLayout, layoutParams);
	}

	private void initData() {
		mPersonalInfoButton.setOnClickListener(new PersonalInfoClick());
		mShareButton.setOnClickListener(new ShareClick());
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.loading));
	}

	private void loadData() {
		mDialog.show();
		// With cache(true), a cached copy can fill the screen first and the network result fills
		// it again.
		request = new Request<ForemanInfoUnit>(this)
				.url(UrlUtils.getUrlGetForemanInfo()).cache(true)
				.clazz(ForemanInfoUnit.class)
				.listener(new ResponseListener<ForemanInfoUnit>() {

					@Override
					public void loadFromCache(
							ForemanInfoUnit cacheResponse, long date) {
						setRequestData(cacheResponse);
					}

					@Override
					public void loadFinish(ForemanInfoUnit response,
							long date) {
						setRequestData(response);

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						// On error the dialog closes and a toast is shown; values already shown
						// from the cache stay.
						mDialog.dismiss();
						CommonUtils.netErrorTost(errorCode);
					}
				});
		request.exec();
	}

	private void setRequestData(ForemanInfoUnit response) {
		// Only a non-null response with error code 0 updates the views. The dialog closes in every
		// case, including after the cached copy, while the network load may still be running.
		if (response != null && response.getErrorCode() == 0) {
			ForemanInfoUnit.ForemanData foremanData = response.getData();
			setData(foremanData);
		}
		mDialog.dismiss();
	}

	private void setData(ForemanInfoUnit.ForemanData data) {
		//姓名
		mName = data.getRealname();
		mNameText.setText(mName);
		//工作地点
		mWorkPlace = data.getCompany_name();
		//加载头像图片
		if (data.getHead_img_url() == null || "".equals(data.getHead_img_url())) {
			mHeadImg.setImageResource(R.drawable.default_head_img);
		} else {
			RequestLoader.getInstance(this).displayImage(
					data.getHead_img_url(), mHeadImg, ImageView.ScaleType.FIT_XY,
					R.drawable.default_head_img,
					R.drawable.default_head_img, "FIT_XY",
					new ImageLoadFinishListener() {

						@Override
						public void onLoadFinish() {
							// Once the image is in place, it is replaced by a rounded-corner
							// bitmap made from the current drawable.
							mHeadImg.setImageBitmap(CommonUtils
									.makeRoundCorner(mHeadImg.getDrawable()));
						}
					});
		}
		//是否认证
		if (isApprove(data.getFocus_auth())) {
			mProveImg.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift.
			mProveImg.setVisibility(View.INVISIBLE);
		}
		//分数
		if (CommonUtils.isEmpty(data.getTotal_mark())) {
			// An empty total mark is shown as "0".
			mGradeText.setText("0");
		} else {
			mGradeText.setText(data.getTotal_mark());
		}
		//评论的个数
		int commentNum = data.getComment_num();
		// Each category total is divided by the number of comments to get an average, e.g. 20 over
		// 4 comments gives 5. The zero branch avoids a division by zero.
		if(commentNum!=0){
			//先移除view再添加
			mMiddleLayout.removeView(mGridLayout);
			addStarView();
			mNoCommentText.setVisibility(View.GONE);
			mGridLayout.setQuality(data.getW_mark()/commentNum);
			mGridLayout.setAttitude(data.getA_mark()/commentNum);
			mGridLayout.setProfession(data.getP_mark()/commentNum);
		}else{
			//如果评论的个数为0，则显示无评价
			mNoCommentText.setVisibility(View.VISIBLE);
			// Drops any star layout from an earlier fill with comments.
			mMiddleLayout.removeView(mGridLayout);
		}
	}

	/**
	 * 是否已经认证
	 * @param approve
	 * @return
	 */
	private boolean isApprove(int approve) {
		// if 1,is approved
		return approve == 1;
	}

	/**
	 * 个人信息
	 * 
	 */
	private class PersonalInfoClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PersonalCenterActivity.this,
					PersonalInfoActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 设置
	 * 
	 */
	private class SettingClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PersonalCenterActivity.this,
					SettingActivity.class);
			// onActivityResult checks only the result code, not this request code 0.
			startActivityForResult(intent, 0);
		}
	}
	
	private class ShareClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			//分享空间
			Intent intent = new Intent(PersonalCenterActivity.this,ShareSpaceActivity.class);
			intent.putExtra("name", mName);
			intent.putExtra("company", mWorkPlace);
			startActivity(intent);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The only activity started for a result here is settings; its RESULT_OK is passed to this
		// screen's caller before closing.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.i(CURRENT, "PersonalCenterActivity finish");
	}
}
