/*
 * Opens the page given by the url extra in an in-app WebView with JavaScript turned on.
 */
package com.sohu.focus.home.biz.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.view.base.BaseActivity;

/***
 * 网页界面，打开"url"指定的页面
 *
 */
public class WebViewActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		initTitle();
		mWebView = (WebView) findViewById(R.id.webview);
		// JavaScript is switched on before loadUrl so scripts on the first page can run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// When CommonUtils.notEmpty rejects the url, nothing is loaded and the WebView stays
		// blank.
		if (CommonUtils.notEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.showLeftImg();
		mTitleHelper.showMiddleMainTxt();
		mTitleHelper.setMiddleMainText(R.string.webview_title);
	}

}
