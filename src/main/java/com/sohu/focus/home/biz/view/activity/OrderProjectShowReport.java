/*
 * Shows one submitted construction report for an order step. onCreate reads an "orderId_stepId"
 * key, the item name and a finished flag from the launching intent, then fetches the report
 * without cache. On success, loadFinish shows the report text and stacks one ImageView per
 * picture, each sized to the content width. setReprotPhoto then loads each picture URL into the
 * view at the same index. While the report is unfinished, the title's right button opens the
 * add-report screen with the same key and closes this one.
 */
package com.sohu.focus.home.biz.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.ProcessReportDetail;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderProjectShowReport extends BaseActivity{

	private LinearLayout mReportPhotoLayout;
	/**
	 * Pictures from the latest response, cleared and refilled in loadFinish; index i here matches
	 * index i of ImageViewList.
	 */
	private List<ProcessReportDetail.PicInfo> list = new ArrayList<ProcessReportDetail.PicInfo>();
	private String orderId; 
	private String stepId;
	private MyAdapter adapter;
	private TextView itemNameTV;
	private String order_project_key;
	private String itemname;
	private TextView contentTV;
	/**
	 * Width every picture is stretched to: screen width minus margin_small_medium on each side,
	 * e.g. 1080 - 2*24 = 1032 pixels.
	 */
	private int screenWidth;
	private ProgressDialog mProgressDialog;
	private boolean isFinish;
	private ImageView photo;
	private DisplayImageOptions avatarOptions;// 显示图片的配置
	/**
	 * Rebuilt in loadFinish with one view per entry of list, in the same order, so setReprotPhoto
	 * can pair them by index.
	 */
	private ArrayList<ImageView> ImageViewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_project_show_report);
		order_project_key = getIntent().getStringExtra("order_project_key");
		// The key is split on "_": "123_4" gives orderId "123" and stepId "4". A key with no "_"
		// makes the next line throw ArrayIndexOutOfBoundsException, and a missing extra throws
		// NullPointerException here.
		orderId = order_project_key.split("_")[0];
		stepId = order_project_key.split("_")[1];
		itemname = getIntent().getStringExtra("itemname");
		// Defaults to true, so the resubmit button stays hidden unless the caller passes false.
		isFinish = getIntent().getBooleanExtra("isFinish", true);
		screenWidth = AppApplication.getInstance().getScreenWidth()
				- getResources().getDimensionPixelSize(R.dimen.margin_small_medium) * 2;
		initTitle();
		initView();

	}

	private void initView() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading));

		avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnFail(R.drawable.photo_load_fail)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.focus_logo).build();

		itemNameTV = (TextView) findViewById(R.id.order_one);
		contentTV = (TextView) findViewById(R.id.content);
		mReportPhotoLayout = (LinearLayout) findViewById(R.id.report_photo_show);
		adapter = new MyAdapter(this);

		itemNameTV.setText(itemname);
		// Runs after the views are looked up, because the response callback writes into contentTV
		// and mReportPhotoLayout.
		request();
	}

	private void request() {
		mProgressDialog.show();

		// With cache(false) the request is not expected to produce a cached copy, which is why
		// loadFromCache is left empty.
		new Request<ProcessReportDetail>(this)
				.url(UrlUtils.getUrlGetProcessReport(orderId, stepId))
				.cache(false).clazz(ProcessReportDetail.class)
				.listener(new ResponseListener<ProcessReportDetail>() {

					@Override
					public void loadFromCache(ProcessReportDetail response,
							long date) {

					}

					@Override
					public void loadFinish(ProcessReportDetail response,
							long date) {
						mProgressDialog.dismiss();

						contentTV.setText(response.getData().getContent());

						list.clear();
						list.addAll(response.getData().getPics());

						ImageViewList = new ArrayList<ImageView>();
						for (int i = 0; i < list.size(); i++) {
							ImageView photoView = new ImageView(
									OrderProjectShowReport.this);
							// Each view gets its final size from the picture's reported width and
							// height before any image loads, so the page layout is fixed up front.
							photoView.setLayoutParams(getPhotoParams(
									list.get(i).getWidth(), screenWidth,
									list.get(i).getHeight()));
							mReportPhotoLayout.addView(photoView);
							ImageViewList.add(photoView);
						}

						// Must come after ImageViewList is filled, since it indexes that list in
						// step with list.
						setReprotPhoto();

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();
						CommonUtils.netErrorTost(errorCode);
					}
				}).exec();
	}

	/**
	 * 显示已有照片
	 */
	private void setReprotPhoto() {
		for(int i = 0; i < list.size(); i++){
			// The photo field is overwritten on each pass and ends up holding the last picture's
			// view.
			photo = ImageViewList.get(i);
			RequestLoader.getInstance(this).displayImage(
					list.get(i).getUrl(), photo, ImageView.ScaleType.FIT_XY,
					R.drawable.focus_logo,
					R.drawable.focus_logo, "", null);
		}
	}

	/**
	 * 初始化标题
	 */
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.showMiddleMainTxt();
		mTitleHelper.setMiddleMainText(R.string.construct_report);
		mTitleHelper.showLeftImg();
		mTitleHelper.setLeftImg(R.drawable.btn_back);
		mTitleHelper.setLeftImgListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The right-hand button exists only for unfinished reports.
		if (!isFinish) {
			mTitleHelper.showRightText();
			// The draft is looked up under the same "orderId_stepId" key; with a draft the button
			// reads "my draft", otherwise "resubmit".
			if (PreferenceManager.getInstance().hasDraftContent(
					orderId + "_" + stepId))
				mTitleHelper.setRightText("我的草稿");
			else
				mTitleHelper.setRightText("重新提交");
			mTitleHelper.setRightLayoutListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderProjectShowReport.this,
							OrderProjectAddReport.class);
					intent.putExtra("itemname", itemname);
					intent.putExtra("order_project_key", orderId + "_" + stepId);
					startActivity(intent);
					// Closing this screen removes it from the back stack, so returning from the
					// add screen does not show this report again.
					finish();
				}
			});
		}
	}

	/**
	 * Binds list entries to inflated photo rows and loads each URL through ImageLoader with
	 * avatarOptions.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		MyAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int item) {
			return list.get(item);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated only when there is no recycled view; its holder is stored in
			// the tag so reused rows skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.order_project_show_report_photo_item, null);
				vh.item = (ImageView) convertView.findViewById(R.id.item);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			String url = list.get(position).getUrl();
			ImageLoader.getInstance().displayImage(url,
					vh.item, avatarOptions);

			return convertView;
		}
	}

	class ViewHolder {
		public ImageView item;
	}

	/**
	 * Keeps the picture's aspect ratio at the given width: an 800x600 picture at width 1032 gets
	 * height 600*1032/800 = 774. Multiplying before dividing limits truncation, and an oldWidth of
	 * 0 throws ArithmeticException.
	 */
	private LinearLayout.LayoutParams getPhotoParams(int oldWidth, int defaultWidth,
			int oldHeight) {

		int chaseHeight = oldHeight * defaultWidth / oldWidth;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(defaultWidth, chaseHeight);
		layoutParams.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.margin_smaller);

		return layoutParams;
	}

	/**
	 * Draws the drawable at its intrinsic size onto a new bitmap. It uses ARGB_8888 when the
	 * drawable is not opaque, so alpha is kept, and RGB_565 otherwise. A drawable with no
	 * intrinsic size reports -1, and createBitmap rejects that.
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

}
