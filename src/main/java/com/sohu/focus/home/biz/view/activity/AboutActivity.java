/*
 * Shows the about screen: it fills a text view with a version label built from two string
 * resources and sets up a title bar with a back image and the about-us heading.
 */
package com.sohu.focus.home.biz.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.view.base.BaseActivity;

/***
 * 关于我们界面
 *
 */
public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		
		initTitle();
		//set Version
		String version = getResources().getString(R.string.about_version) + getResources().getString(R.string.version_name);
		// The label joins the about_version prefix with version_name, both read from resources.
		TextView appVersion = (TextView)findViewById(R.id.about_des);
		appVersion.setText(version);
	}
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.showLeftImg();
		mTitleHelper.showMiddleMainTxt();
		mTitleHelper.setMiddleMainText(getResources().getString(R.string.about_us));
		
	}

}
