/*
 * Gives fragment screens the same title setup as BaseActivity: initTitle creates the TitleHelper
 * and then calls initTitleView.
 */
package com.sohu.focus.home.biz.view.base;

import com.sohu.focus.framework.app.FocusFragmentActivity;
import com.sohu.focus.home.biz.view.help.TitleHelper;

/**
 * 带Fragment界面的基类，标题栏用法同BaseActivity
 */
public class BaseFragmentActivity extends FocusFragmentActivity {

	/**
	 * Null until initTitle is called after setContentView.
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

}
