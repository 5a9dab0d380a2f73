/*
 * Photo grid that serves all three picker modes given by the "type" extra. initData reads the
 * serialized photo list and the extras, then builds the layout. Grid taps are routed to
 * multi-select toggling, copy-then-crop, or preview, depending on type. The back button opens
 * PhotoAlbumActivity; the chosen folder comes back under request code 100 and re-runs initData
 * with that intent, rebuilding the list, layout and listeners. Each mode ends by setting a
 * RESULT_OK intent keyed by one of the public constants and finishing.
 */
package com.sohu.focus.home.biz.widget.photoalblum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.utils.LibIOUtil;
import com.sohu.focus.home.biz.utils.PictureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoListActivity extends Activity {
	/**
	 * Result keys: a PhotoSerializable of chosen photos for multi-select, the cropped image path
	 * for single mode, and the previewed path for preview mode.
	 */
	public static final String REQUEST_PHOTO_LIST = "photolist";
	public static final String REQUEST_PHOTO_PATH = "photopath";
	public static final String PREVIEW_PHOTO_PATH = "preview";
	private List<PhotoInfoModel> list;
	private TextView selectImageCount;
	private GridView gridView;
	private View bottomLayout;
	private PhotoSerializable photoSerializable;
	private PhotoAdapter adapter;
	private String currentPath;
	// 0为多选、1为单选，2为浏览
	private int type = 0;
	private PictureUtil pictureUtil;
	/**
	 * Count shown in selectImageCount; it starts at the "size" extra and moves by one per toggle.
	 */
	private int hasSelect;
	public final static int SELET_IMAGE = 2;
	public final static int REQUEST_CODE_CROP_IMAGE = 3;
	private int size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before initData because initData calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initData(getIntent());
	}

	private void initData(Intent intent) {
		photoSerializable = (PhotoSerializable) intent
				.getSerializableExtra("list");
		type = intent.getIntExtra("type", 0);
		size = intent.getIntExtra("size", 16);
		list = new ArrayList<PhotoInfoModel>();
		list.addAll(photoSerializable.getList());
		pictureUtil = new PictureUtil(this);
		Log.i("tag", "size  = " + size);
		// Each initData run gets a fresh timestamp-named destination, so a folder switch also
		// yields a new copy target.
		currentPath = LibIOUtil.getUploadCameraPath(getApplicationContext(),
				System.currentTimeMillis() + "");
		hasSelect = size;
		initView();
		initWidgetActions();
	}

	private void initView() {
		setContentView(R.layout.activity_photoselect);
		gridView = (GridView) findViewById(R.id.gridview);
		selectImageCount = (TextView) findViewById(R.id.selectImage);
		selectImageCount.setText(hasSelect + "");
		bottomLayout = findViewById(R.id.bottom_view);
		adapter = new PhotoAdapter(this, list);
		adapter.setType(type);
		gridView.setAdapter(adapter);
	}

	private void initWidgetActions() {
		// The bottom bar holding the count and the finish button is only shown in multi-select
		// mode.
		if (type != 0) {
			bottomLayout.setVisibility(View.GONE);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (type == 1) {
					singleClickPhoto(position);
				} else if (type == 0) {
					selectPhoto(position);
				} else if (type == 2) {
					goPreview(position);
				}
			}
		});

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finished();
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoListActivity.this,
						PhotoAlbumActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("size", size);
				PhotoListActivity.this.startActivityForResult(intent, 100);
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses during scrolling and resumes when the grid stops.
				if (scrollState == SCROLL_STATE_IDLE) {
					ImageLoader.getInstance().resume();
				} else {
					ImageLoader.getInstance().pause();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	protected void goPreview(int position) {
		Intent intent = new Intent(this, PreviewImageActivity.class);
		intent.putExtra("path", list.get(position).getPath_file());
		startActivityForResult(intent, SELET_IMAGE);
	}

	public void selectPhoto(int position) {
		// A photo that is not yet chosen cannot be added once hasSelect reaches 9, but unselecting
		// is always allowed; e.g. at 9, tapping a chosen photo drops the count to 8.
		if (hasSelect >= 9 && list.get(position).isChoose() == false) {
			Toast.makeText(this, "最多选择9张图片！", Toast.LENGTH_SHORT).show();
		} else {
			if (list.get(position).isChoose()) {
				list.get(position).setChoose(false);
				hasSelect--;
				selectImageCount.setText(hasSelect + "");
			} else {
				list.get(position).setChoose(true);
				hasSelect++;
				selectImageCount.setText(hasSelect + "");
			}
			// Redraws the grid so the adapter reflects the new isChoose flags.
			adapter.notifyDataSetChanged();
		}
	}

	public void singleClickPhoto(int position) {
		// The photo is copied to currentPath first and the crop runs on the copy, so cropping
		// never touches the original file.
		String photoPath = list.get(position).getPath_file();
		try {
			// A failed copy is logged and reported, and no cropping starts.
			PhotoAlblumUtil.copyStream(photoPath, currentPath);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}

		pictureUtil.startCropImage(currentPath);

	}

	/**
	 * Keeps grid order, and returns an empty list when nothing is chosen.
	 */
	public List<PhotoInfoModel> getSelectList() {
		List<PhotoInfoModel> selectList = new ArrayList<PhotoInfoModel>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChoose()) {
				selectList.add(list.get(i));
			}
		}
		return selectList;
	}

	public void finished() {
		List<PhotoInfoModel> select = getSelectList();

		Intent intent = new Intent();
		PhotoSerializable photoList = new PhotoSerializable();
		photoList.setList(select);
		intent.putExtra(REQUEST_PHOTO_LIST, photoList);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results are ignored entirely, including the call to super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				// data is the folder chosen in PhotoAlbumActivity, carrying "list", "type" and
				// "size".
				initData(data);
				break;
			case SELET_IMAGE:
				String previewPath = data.getStringExtra("path");
				if(previewPath==null) return;
				if (previewPath != null) {
					Log.d("tag", "previewPath=" + previewPath);
					Intent intentPreview = new Intent();
					intentPreview.putExtra(PREVIEW_PHOTO_PATH, previewPath);
					setResult(RESULT_OK, intentPreview);
					// super.finish() closes this screen, so the preview path goes straight back to
					// whoever opened the picker.
					super.finish();
				}

				break;
			case REQUEST_CODE_CROP_IMAGE:
				// The crop result's "image-path" is passed back under REQUEST_PHOTO_PATH.
				String back = data.getStringExtra("image-path");
				if(back==null) return;
				if (back != null) {
					Intent rintent = new Intent();
					rintent.putExtra(REQUEST_PHOTO_PATH, back);
					setResult(RESULT_OK, rintent);
					super.finish();
				}
				break;

			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

}
