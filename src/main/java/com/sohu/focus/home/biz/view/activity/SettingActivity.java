/*
 * Settings screen with three rows: feedback and about each open their own screen, while logout
 * clears the account, rebuilds the request parameters, resets the push alias and closes the screen
 * with RESULT_OK.
 */
package com.sohu.focus.home.biz.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.utils.AccountManager;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.base.BaseActivity;

/***
 * 设置界面：意见反馈、关于我们、退出登录
 *
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		// initTitle comes after setContentView, as BaseActivity requires.
		initTitle();
		initView();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.showLeftImg();
		mTitleHelper.showMiddleMainTxt();
		mTitleHelper.setMiddleMainText(R.string.setting);
	}

	private void initView() {
		findViewById(R.id.setting_feedback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, FeedBack.class));
			}
		});
		findViewById(R.id.setting_about).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, AboutActivity.class));
			}
		});
		findViewById(R.id.setting_logout).setOnClickListener(new LogoutClick());
	}

	/**
	 * 退出登录
	 */
	private class LogoutClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Logout must run before UrlUtils.init so the rebuilt parameters no longer carry the
			// old token.
			AccountManager.getInstance().logout();
			// Rebuilds the request params without the old token and clears the push alias.
			UrlUtils.init();
			AppApplication.getInstance().setJpushAlias();
			// PersonalCenterActivity passes RESULT_OK on to HomeActivity, which opens LoginActivity.
			setResult(RESULT_OK);
			// finish comes after setResult so the calling screen receives RESULT_OK.
			finish();
		}
	}
}
