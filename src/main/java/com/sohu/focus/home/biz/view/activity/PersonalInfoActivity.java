/*
 * Shows a foreman's detailed profile in two label/value blocks plus business and introduction
 * texts. initView builds both PersonalPartInfo blocks from their label string ids and adds them to
 * the middle layout, and loadData then fetches the detail with caching on. setRequestData loads
 * the avatar and calls setData, which supplies values in the same order as the labels. The first
 * block has three rows and the second five.
 */
package com.sohu.focus.home.biz.view.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoadFinishListener;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.ForemanDetailUnit;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.sohu.focus.home.biz.widget.PersonalPartInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 包工头个人详细信息 
 */
public class PersonalInfoActivity extends BaseActivity {

	/**当前类*/
	private final String CURRENT = "PersonalInfoActivity";
	/**标题*/
	private final int[] mFirstPartLeft = {R.string.user_name,R.string.user_bind_phone,R.string.user_idcard};
	/**第二块String*/
	private final int[] mSecondPartLeft = {R.string.user_age,R.string.user_province,R.string.user_serve_city
		,R.string.user_company,R.string.user_work_time};
	//头像
	private ImageView mHeadImg;
	//第一块的个人详细部位
	private PersonalPartInfo mFirstPart;
	//第二块的个人详细部位
	private PersonalPartInfo mSecondPart;
	//中间部位
	private LinearLayout mMiddleLayout;
	//接包业务类别
	private TextView mBusinessText;
	//二次请求
	private boolean isSecondRequest;
	//个人介绍
	private TextView mPersonalIntroText;
	/**
	 * Created in initView, which runs before loadData shows it.
	 */
	private ProgressDialog mDialog;
	//DataList
	private ArrayList<HashMap<String,String>> mDataList = new ArrayList<HashMap<String,String>>();
	//request
	private Request request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_infomation);
		initTitle();
		initView();
		loadData();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.showLeftImg();
		mTitleHelper.showMiddleMainTxt();
		mTitleHelper.setMiddleMainText(getResources().getString(
				R.string.personal_detail));
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mMiddleLayout = (LinearLayout) findViewById(R.id.personal_info_middle);
		mHeadImg = (ImageView) findViewById(R.id.personal_info_head_img);
		mBusinessText = (TextView) findViewById(R.id.personal_info_business);
		mPersonalIntroText = (TextView) findViewById(R.id.personal_introduce);
		mFirstPart = new PersonalPartInfo(this);
		mSecondPart = new PersonalPartInfo(this);
		// Call order sets the vertical order: the first block lands above the second in
		// mMiddleLayout.
		setView(mFirstPartLeft,mFirstPart);
		setView(mSecondPartLeft,mSecondPart);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.loading));
	}
	
	/**
	 * 放置子view
	 * @param data
	 * @param partInfo
	 */
	private void setView(int[] data,PersonalPartInfo partInfo){
		// The labels are set on the block before it is added to the middle layout.
		partInfo.addView(data);
		mMiddleLayout.addView(partInfo);
	}
	
	private void setData(ForemanDetailUnit.ForeManDetail data){
		// One list is filled for the first block, then cleared and refilled for the second; value
		// order follows the label arrays.
		ArrayList<String> infoData = new ArrayList<String>();
		//set data to the first part(第一块的数据)
		infoData.add(data.getRealname());
		// Concatenating with "" turns the value into text; a null value shows as "null".
		infoData.add(data.getPhone()+"");
		infoData.add(data.getIdcard()+"");
		mFirstPart.setInfoData(infoData);
		//set data to the second part
		infoData.clear();
		infoData.add(data.getAge()+"");
		infoData.add(data.getProvince_name());
		infoData.add(data.getServe_city_name());
		infoData.add(data.getCompany_name());
		// Appends the character for "year", e.g. 8 becomes "8年".
		infoData.add(data.getWork_year()+"年");
		mSecondPart.setInfoData(infoData);
		//设置接包业务
		mBusinessText.setText(data.getServeice());
		//设置个人介绍
		mPersonalIntroText.setText(data.getDescription());
	}
	
	private void loadData() {
		mDialog.show();
		// Cached and fresh responses both go through setRequestData, so the views may be filled
		// twice.
		request = new Request<ForemanDetailUnit>(this).url(UrlUtils.getUrlGetForemanDetail())
				.cache(true).clazz(ForemanDetailUnit.class)
				.listener(new ResponseListener<ForemanDetailUnit>() {

					@Override
					public void loadFromCache(ForemanDetailUnit cacheResponse, long date) {
						setRequestData(cacheResponse);
					}

					@Override
					public void loadFinish(ForemanDetailUnit response,
							long date) {
						setRequestData(response);

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mDialog.dismiss();
						CommonUtils.netErrorTost(errorCode);
					}
				});
		request.exec();
	}

	private void setRequestData(ForemanDetailUnit response){
		// Only a non-null response with error code 0 fills the views; the dialog is dismissed
		// either way.
		if (response != null && response.getErrorCode() == 0) {
			ForemanDetailUnit.ForeManDetail data = response.getData();
			if(CommonUtils.notEmpty(data.getHead_img_url())){
				RequestLoader.getInstance(this).displayImage(
						data.getHead_img_url(), mHeadImg, ImageView.ScaleType.FIT_XY,
						R.drawable.default_head_img,
						R.drawable.default_head_img, "FIT_XY",
						new ImageLoadFinishListener() {

							@Override
							public void onLoadFinish() {
								// After loading, the avatar is replaced by a rounded-corner bitmap
								// of the drawable now shown.
								mHeadImg.setImageBitmap(CommonUtils
										.makeRoundCorner(mHeadImg.getDrawable()));
							}
						});
			}else{
				mHeadImg.setImageResource(R.drawable.default_head_img);
			}
			setData(data);
		}
		mDialog.dismiss();
	}
}
