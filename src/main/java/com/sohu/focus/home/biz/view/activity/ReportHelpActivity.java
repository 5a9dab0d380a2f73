/*
 * Shows a numbered help list: once the layout and title are set, one ReportItem per string in
 * HELP_TEXT is added to a LinearLayout in array order.
 */
package com.sohu.focus.home.biz.view.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.sohu.focus.home.biz.widget.ReportItem;

/***
 * 施工汇报帮助：逐条列出填写施工汇报的说明
 *
 */
public class ReportHelpActivity extends BaseActivity {

	/**
	 * Array order is display order; adding a string id here adds a numbered row with no other
	 * change.
	 */
	private final int[] HELP_TEXT = { R.string.report_help_1, R.string.report_help_2,
			R.string.report_help_3, R.string.report_help_4, R.string.report_help_5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_help_layout);
		// initTitle must follow setContentView, since the title bar is found in this layout.
		initTitle();
		LinearLayout helpLayout = (LinearLayout) findViewById(R.id.report_help_list);
		for (int i = 0; i < HELP_TEXT.length; i++) {
			ReportItem item = new ReportItem(this);
			// Numbers start at 1, so index 0 is shown as "1.".
			item.setNumText((i + 1) + ".");
			item.setContextText(HELP_TEXT[i]);
			helpLayout.addView(item);
		}
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.showLeftImg();
		mTitleHelper.showMiddleMainTxt();
		mTitleHelper.setMiddleMainText(R.string.report_help);
	}

}
