/*
 * Base screen that owns a TitleHelper: subclasses call initTitle after setContentView, which
 * creates the helper and then runs their initTitleView override.
 */
package com.sohu.focus.home.biz.view.base;

import android.widget.Toast;

import com.sohu.focus.framework.app.FocusActivity;
import com.sohu.focus.home.biz.view.help.TitleHelper;

/**
 * 界面基类：子类在setContentView之后调用initTitle，标题栏内容在initTitleView中设置
 */
public class BaseActivity extends FocusActivity {

	/**
	 * Null until initTitle runs, so initTitleView overrides can use it but earlier code cannot.
	 */
	protected TitleHelper mTitleHelper;

	/**
	 * 绑定布局中的标题栏，然后调用initTitleView；必须在setContentView之后调用
	 */
	protected void initTitle() {
		mTitleHelper = new TitleHelper(this);
		initTitleView();
	}

	/**
	 * 子类覆盖以设置标题栏（先调用super）
	 */
	protected void initTitleView() {
	}

	/**
	 * Shows a short toast on this activity.
	 */
	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

}
