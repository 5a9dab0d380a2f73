/*
 * Pager over the upload paths stored in PreferenceManager under the "order_project_key" extra. It
 * opens at the "position" extra and shows a "current/total" title. Paging updates position and
 * currentPhotoPath. The title's delete button asks for confirmation, removes currentPhotoPath from
 * the list, writes the shortened list back under the same key and refreshes the adapter.
 */
package com.sohu.focus.home.biz.widget.photoalblum;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.sohu.focus.home.biz.view.dialog.FocusAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PhotoZoomActivity extends BaseActivity{
	private ViewPager viewPager;
	private String currentPhotoPath;
	/**
	 * Zero-based page index; the title shows it plus one, e.g. index 0 of 3 photos reads "1/3".
	 */
	private int position = 0;
	private PhotoZoomAdapter adapter;
	private List<String> list = new ArrayList<String>();
	private String order_project_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_zoom);
		position = getIntent().getIntExtra("position", 0);
		order_project_key = getIntent().getStringExtra("order_project_key");
		initTitle();
		list.addAll(PreferenceManager.getInstance().getUploadPathList(
				order_project_key));
		initView();
	}

	protected void initView() {
		adapter = new PhotoZoomAdapter(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		adapter.refreshList(list);
		mTitleHelper.setMiddleMainText((position + 1) + "/" + list.size());
		viewPager.setCurrentItem(position);
		// position must lie within the stored list; list.get throws otherwise, including on an
		// empty list.
		currentPhotoPath = list.get(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageIndex) {
				// Kept in step with the pager so delete knows which photo is shown.
				position = pageIndex;
				mTitleHelper.setMiddleMainText((pageIndex + 1) + "/" + list.size());
				currentPhotoPath = list.get(pageIndex);
			}

			@Override
			public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.showMiddleMainTxt();
		mTitleHelper.setMiddleMainText(R.string.order_project_approval);
		mTitleHelper.showLeftImg();
		mTitleHelper.setLeftImg(R.drawable.btn_back);
		mTitleHelper.setLeftImgListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleHelper.showRightImg();
		mTitleHelper.setRightImg(R.drawable.photo_delete);
		mTitleHelper.setRightImgListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new FocusAlertDialog.Builder(PhotoZoomActivity.this)
						.setMessage("确认删除照片吗？")
						.setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.confirm,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Removes the first path equal to the current one;
										// duplicate paths leave later copies in place.
										list.remove(currentPhotoPath);
										PreferenceManager.getInstance()
												.appendUploadPathByList(
														order_project_key,
														list);
										adapter.refreshList(list);
										if (list.size() > 0) {
											// Clamps to the new last index. Deleting the third of
											// three photos at position 2 leaves 2 photos, position
											// 1 and the title "2/2". Deleting at position 0 keeps
											// position 0, and currentPhotoPath becomes the photo
											// that followed.
											position = Math.min(position, list.size() - 1);
											currentPhotoPath = list
													.get(position);
										}
										if (list.size() == 0) {
											mTitleHelper.setMiddleMainText("0/0");
										} else {
											mTitleHelper.setMiddleMainText((position + 1)
													+ "/" + list.size());
										}

									}

								}).setCancelable(true).create().show();
			}
		});

	}
}
