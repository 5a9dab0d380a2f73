/*
 * Shows the name and company passed in the starting intent and a grid of share options; tapping
 * any grid item opens a QR code dialog with the fixed QR image and the name. Each option is a map
 * of img and text resource ids, added by addShareItem before the adapter is set.
 */
package com.sohu.focus.home.biz.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.view.adapter.ShareItemAdapter;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.sohu.focus.home.biz.widget.QRCodeDialog;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 分享空间：二维码名片
 *
 */
public class ShareSpaceActivity extends BaseActivity {
	//姓名
	private String mName;
	//公司
	private String mCompany;

	/**
	 * Each entry maps "img" to a drawable id and "text" to a string id.
	 */
	private ArrayList<HashMap<String, Integer>> mShareList = new ArrayList<HashMap<String, Integer>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_space_layout);
		// Either extra may be null; setText then shows empty text.
		mName = getIntent().getStringExtra("name");
		mCompany = getIntent().getStringExtra("company");
		initTitle();
		initView();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.showLeftImg();
		mTitleHelper.showMiddleMainTxt();
		mTitleHelper.setMiddleMainText(R.string.share_space);
	}

	private void initView() {
		((TextView) findViewById(R.id.share_space_name)).setText(mName);
		((TextView) findViewById(R.id.share_space_company)).setText(mCompany);
		// Only one option is added, so the grid has one item.
		addShareItem(R.drawable.share_qr_code, R.string.share_qr_code);
		GridView grid = (GridView) findViewById(R.id.share_space_grid);
		grid.setAdapter(new ShareItemAdapter(this, mShareList));
		grid.setOnItemClickListener(new ShareItemClick());
	}

	private void addShareItem(int img, int text) {
		HashMap<String, Integer> item = new HashMap<String, Integer>();
		item.put("img", img);
		item.put("text", text);
		mShareList.add(item);
	}

	private class ShareItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is not checked, so any item opens the same QR dialog with the same
			// image.
			new QRCodeDialog(ShareSpaceActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar)
					.setImage(getResources().getDrawable(R.drawable.share_qr_code))
					.setName(mName).show();
		}
	}
}
