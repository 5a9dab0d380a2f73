/*
 * Shows the device's photo folders so the user can switch albums from the photo grid. onCreate
 * loads albums asynchronously into a PhotoFolderAdapter. Tapping a folder returns that folder's
 * photos, plus the incoming type and size extras, as a RESULT_OK intent. PhotoListActivity handles
 * that result under request code 100 by rebuilding itself.
 */
package com.sohu.focus.home.biz.widget.photoalblum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sohu.focus.home.biz.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumActivity extends Activity {
	private AlblumAsyncTask asyncTask;
	private List<AlbumInfoModel> listImageInfo;
	private ListView listView;
	private PhotoFolderAdapter listAdapter;
	private int type;// 0为多选、1为单选，2为浏览
	private int size;// 选择图片的数量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initView because requestWindowFeature has to be called before
		// setContentView.
		initData();
		initView();
		initWidgetActions();
	}

	private void initData(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		type = getIntent().getIntExtra("type", 0);
		listImageInfo = new ArrayList<AlbumInfoModel>();
		// Defaults to 16 when the caller passes no "size".
		size = getIntent().getIntExtra("size", 16);
		
		asyncTask=new AlblumAsyncTask(this, new AlblumAsyncTask.LoadAlbumAsyncListener() {
			
			@Override
			public void onLoadFinish(List<AlbumInfoModel> listImageInfo) {
				loadAlbum(listImageInfo);
			}
		});
	}
	
	private void initView(){
		setContentView(R.layout.activity_photofolder);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes listImageInfo, the same list handed to the adapter in
				// loadAlbum, so rows and albums stay aligned.
				List<PhotoInfoModel> list = listImageInfo.get(position).getList();
				PhotoSerializable photoSerializable = new PhotoSerializable();
				photoSerializable.setList(list);
				Intent intent = new Intent(PhotoAlbumActivity.this,
						PhotoListActivity.class);
				intent.putExtra("list", photoSerializable);
				intent.putExtra("type", type);
				intent.putExtra("size", size);
				PhotoAlbumActivity.this.setResult(RESULT_OK, intent);
				PhotoAlbumActivity.this.finish();
			}
		});
	}
	
	private void initWidgetActions(){
		// The task starts only after the layout exists, since its callback sets the adapter on
		// listView.
		asyncTask.execute();
		findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	protected void loadAlbum(List<AlbumInfoModel> listImageInfo) {
		this.listImageInfo = listImageInfo;
		listAdapter = new PhotoFolderAdapter(this, listImageInfo);
		listView.setAdapter(listAdapter);
	}

}
