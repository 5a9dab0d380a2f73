package com.sohu.focus.home.biz.widget.photoalblum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sohu.focus.home.biz.R;

public class PreviewImageActivity extends Activity {
	private ImageView image;
	private TextView esc,select;
	private DisplayImageOptions avatarOptions;
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initWidgetAction();
	}
	
	private void initData(){
		path=getIntent().getStringExtra("path");
		// Caches in memory and on disk, honors EXIF orientation, and decodes as RGB_565, which
		// uses two bytes per pixel instead of the four of ARGB_8888.
		avatarOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())
		.build();
	}
	
	private void initView(){
		setContentView(R.layout.activity_previewimage);
		image=(ImageView) findViewById(R.id.image);
		esc=(TextView) findViewById(R.id.esc);
		select=(TextView) findViewById(R.id.select);
	}
	
	private void initWidgetAction(){
		esc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("path", path.replace("file://", ""));
				PreviewImageActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		// No image is requested when the extra is missing.
		if(path!=null){
			ImageLoader.getInstance().displayImage(path, image,avatarOptions);
		}
	}
}
