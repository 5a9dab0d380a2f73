/*
 * Runs the home screen. On create it finds the views, wires the click listeners, loads the home
 * data (order count, foreman profile and banners) and checks for a newer version. Every onStart
 * also refetches the most recent order for the bottom panel. Requests go through Request objects
 * whose ResponseListener may answer from cache and again from the network, so the view-filling
 * methods are written to run more than once. The progress dialog opened by loadHomeData is closed
 * by loadDataFinish or by its error path, and the Handler registered with AppApplication is
 * removed on destroy only while it is still the registered one.
 */
package com.sohu.focus.home.biz.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoadFinishListener;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.upgrade.Upgrade;
import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.CheckVersionUtil;
import com.sohu.focus.home.biz.model.HomeDataUtil;
import com.sohu.focus.home.biz.model.OrderInfoBean;
import com.sohu.focus.home.biz.model.OrderItemListUnit;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.NetWorkUtil;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.adapter.BannerPagerAdapter;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.sohu.focus.home.biz.view.dialog.FocusAlertDialog;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity {

    private final String CURRENT = "HomeActivity";
    private RelativeLayout mTitle;
    private ViewPager mBannerPager;
    private CirclePageIndicator mBannerIndicator;
    private ArrayList<View> mBannerViewList;

    private ImageView mHeadImg;
    private ImageView mUserMore;
    private ImageView mOrderMore;
    private ImageView mLastOrderImg;
    private ImageView mOrderNewImg;

    private TextView mUserName;
    private TextView mUserFrom;
    private TextView mMyOrderCountText;
    private TextView mOrderMsgData;
    private TextView mOrderMsgNum;
    private TextView mOrderMsgAdd;
    private TextView mLastOrderStatus;

    private LinearLayout mAddOrderButton;
    private LinearLayout mMyOrderButton;
    private LinearLayout mNoticeButton;
    private LinearLayout mBottomLayout;

    private RelativeLayout mLastOrderLayout;
    private RelativeLayout mForeManLayout;

    private ProgressDialog mDialog;

    private Bitmap mHeadBitmap;

    /**
     * Kept in a field so the error callback in loadNewOrder can call force(false) and exec() again
     * on the same request object.
     */
    private Request request;

    /**
     * Order total from the last home-data response with error code 0. It starts at 0 and is passed
     * to the order list by MyOrderListener.
     */
    private int mOrderCount = 0;

    /**
     * Allows one retry of the latest-order request per onStart. onStart sets it true and the retry
     * clears it, so a second failure of the same kind is not retried.
     */
    private boolean isSecondRequest;

    // Hides the last-order panel whenever a message arrives
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mBottomLayout.setVisibility(View.GONE);
        }

    };
    /**
     * Banner entries from the last response that had a banner list. Each call to initViewPager
     * replaces them rather than adding to them.
     */
    private ArrayList<HomeDataUtil.Banner> banner = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and loadHomeData, because both use the view fields.
        // initData also creates the mDialog that loadHomeData shows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);
        initTitle();
        initView();
        initData();
        loadHomeData();
        // Registered only after initView, since handleMessage touches mBottomLayout and would fail
        // on a null field.
        AppApplication.getInstance().setHomeActivityHandler(handler);
        sheckVersion();
        uploadProjectPic();
    }

    /**
     * Starts the upload service by its action name only when a pending-upload value is stored and
     * the current network type is Wi-Fi. On any other network, or with nothing pending, nothing is
     * started here.
     */
    private void uploadProjectPic(){
       String upload = PreferenceManager.getInstance().getNeedUploadProject();
       if(CommonUtils.notEmpty(upload) && NetWorkUtil.getNetType(this) == ConnectivityManager.TYPE_WIFI ){
        Intent uploadService = new Intent("com.sohu.focus.home.biz.action.UPLOAD_SERVICE");
        startService(uploadService);
       }

    }
    
    private void initView() {
        mTitle = (RelativeLayout) findViewById(R.id.title);
        mBannerPager = (ViewPager) findViewById(R.id.home_banner_pager);
        mBannerIndicator = (CirclePageIndicator) findViewById(R.id.home_banner_indicator);
        mHeadImg = (ImageView) findViewById(R.id.home_user_head);
        mUserMore = (ImageView) findViewById(R.id.home_user_more);
        mOrderMore = (ImageView) findViewById(R.id.home_order_more);
        mLastOrderImg = (ImageView) findViewById(R.id.last_order_img);
        mOrderNewImg = (ImageView) findViewById(R.id.last_order_new_img);

        mUserName = (TextView) findViewById(R.id.home_user_name);
        mUserFrom = (TextView) findViewById(R.id.home_user_from);
        mMyOrderCountText = (TextView) findViewById(R.id.home_my_order_count);
        mOrderMsgNum = (TextView) findViewById(R.id.home_order_msg_num);
        mOrderMsgData = (TextView) findViewById(R.id.home_order_msg_data);
        mOrderMsgAdd = (TextView) findViewById(R.id.home_order_msg_address);
        mLastOrderStatus = (TextView) findViewById(R.id.home_last_order_des);

        mAddOrderButton = (LinearLayout) findViewById(R.id.add_order_layout);
        mNoticeButton = (LinearLayout) findViewById(R.id.home_notice_layout);
        mMyOrderButton = (LinearLayout) findViewById(R.id.my_order_layout);
        mBottomLayout = (LinearLayout) findViewById(R.id.home_bottom_layout);

        mLastOrderLayout = (RelativeLayout) findViewById(R.id.home_last_order_layout);
        mForeManLayout = (RelativeLayout) findViewById(R.id.home_foreman_layout);

        // The last-order panel stays hidden until a latest-order response brings at least one
        // order.
        mBottomLayout.setVisibility(View.GONE);
    }

    private void initData() {
        mAddOrderButton.setOnClickListener(new AddOrderListener());
        mNoticeButton.setOnClickListener(new NoticeListener());
        mMyOrderButton.setOnClickListener(new MyOrderListener());
        mLastOrderLayout.setOnClickListener(new LastOrderListener());
        mForeManLayout.setOnClickListener(new ForemanInfoListener());
        // Created once here and reused. loadHomeData shows it, and closeDialogProgress dismisses
        // it.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.loading));
    }

    /**
     * Builds a new adapter over mBannerViewList on each call and resets the indicator to page 0. A
     * network refresh therefore replaces the pages first built from cache.
     */
    private void setBannerData() {
        BannerPagerAdapter mAdapter = new BannerPagerAdapter(mBannerViewList);
        mBannerPager.setAdapter(mAdapter);
        mBannerIndicator.setViewPager(mBannerPager, 0);
    }

    /** {@inheritDoc} */
    @Override
    protected void initTitleView() {
        // Shows the app title in the middle and the person image on the right. Tapping that image
        // opens the personal center through startSpecific, so its result reaches onActivityResult.
        super.initTitleView();
        mTitleHelper.showMiddleMainTxt();
        mTitleHelper.showRightImg();
        mTitleHelper.setMiddleMainText(R.string.app_title);
        mTitleHelper.setRightImg(R.drawable.person_img);
        mTitleHelper.setRightImgListener(new TitleRightListener());
    }

    @Override
    protected void onStart() {
        // Runs on every return to this screen, not only after onCreate. It repaints the count held
        // by AppApplication, which loadDataFinish updates, and refetches the latest order with one
        // retry allowed.
        super.onStart();
        mMyOrderCountText.setText(AppApplication.getInstance().getAllOrderCount() + "");
        isSecondRequest = true;
        loadNewOrder();
    }

    /**
     * Both the cache and the network callbacks repaint the header and the banners. Closing the
     * dialog twice is harmless because closeDialogProgress checks isShowing. On error, a toast is
     * shown and the dialog is closed, but only while the activity is not finishing.
     */
    private void loadHomeData() {
        if (!isFinishing())
            mDialog.show();
        Request<HomeDataUtil> request = new Request<HomeDataUtil>(this);
        String url = UrlUtils.getHomeDataUrl();
        request.url(url).cache(true).clazz(HomeDataUtil.class).listener(new ResponseListener<HomeDataUtil>() {

            @Override
            public void loadFromCache(HomeDataUtil cacheResponse, long dataTime) {
                loadDataFinish(cacheResponse);
                initViewPager(cacheResponse);
            }

            @Override
            public void loadFinish(HomeDataUtil response, long dataTime) {
                loadDataFinish(response);
                initViewPager(response);
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                if (!isFinishing()) {
                    CommonUtils.netErrorTost(errorCode);
                    closeDialogProgress();
                }
            }

        }).exec();
    }

    /**
     * Returns early, keeping the current pages, when the response, its data or its banner list is
     * null. Entries with a null or empty picture are skipped, so three banners with one empty
     * picture give two pages. Each kept page uses banner_default as both placeholder and error
     * image.
     */
    private void initViewPager(HomeDataUtil response) {
        if (response == null || response.getData() == null || response.getData().getBanner() == null) {
            return;
        }
        banner = response.getData().getBanner();

        // The list is reused across calls, so the cached and the network responses do not stack
        // their pages.
        if (mBannerViewList != null) {
            mBannerViewList.clear();
        } else {
            mBannerViewList = new ArrayList<View>();
        }
        for (int i = 0; i < banner.size(); i++) {
            if (banner.get(i).getPic() != null) {
                // Captured as final so each click listener opens the url of its own entry, passed
                // to WebViewActivity as the "url" extra.
                final HomeDataUtil.Banner item = banner.get(i);
                if (TextUtils.isEmpty(item.getPic())) {
                    continue;
                }
                ImageView imgView = new ImageView(HomeActivity.this);
                RequestLoader.getInstance(HomeActivity.this).displayImage(item.getPic(), imgView, ImageView.ScaleType.FIT_XY,
                        R.drawable.banner_default, R.drawable.banner_default, "FIT_XY", null);
                imgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
                        intent.putExtra("url", item.getUrl());
                        startActivity(intent);
                    }
                });
                mBannerViewList.add(imgView);
            }
        }
        setBannerData();
    }

    /**
     * Asks for the order list with fixed arguments and shows only the first order returned. A
     * response with error code 0 but an empty list leaves the panel as it was.
     */
    private void loadNewOrder() {
        request = new Request<OrderItemListUnit>(this);
        String url = UrlUtils.getUrlFilterOrder("", "", 1, 1);
        request.url(url).cache(true).clazz(OrderItemListUnit.class).listener(new ResponseListener<OrderItemListUnit>() {

            @Override
            public void loadFinish(OrderItemListUnit response, long dataTime) {
                if (response != null && response.getErrorCode() == 0 && response.getData() != null
                        && response.getData().getData() != null && response.getData().getData().size() != 0) {
                    if (mBottomLayout.getVisibility() != View.VISIBLE) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                    setOrderInfo(response.getData().getData().get(0));
                }
            }

            @Override
            public void loadFromCache(OrderItemListUnit cacheResponse, long dataTime) {
                if (cacheResponse != null && cacheResponse.getErrorCode() == 0 && cacheResponse.getData() != null
                        && cacheResponse.getData().getData() != null && cacheResponse.getData().getData().size() != 0) {
                    if (mBottomLayout.getVisibility() != View.VISIBLE) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                    setOrderInfo(cacheResponse.getData().getData().get(0));
                }
            }
            
            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
               // Retry once without forcing the network on this error type
               if(isSecondRequest&&CommonUtils.netErrorType(errorCode)==2){
                   request.force(false);
                   isSecondRequest = false;
                   request.exec();
               }
            }
        });
        // Forcing is set only when a connection exists, so offline the first attempt runs
        // unforced.
        if (CommonUtils.isNetworkConnected(getApplicationContext())) {
            request.force(true);
        }

        request.exec();
    }

    /**
     * Acts only when the error code is 0. It stores the count both in mOrderCount and in
     * AppApplication, so onStart and MyOrderListener see it. It then fills the foreman name and
     * company and saves the foreman's fuid under foreman_id. The dialog is closed whatever the
     * code was.
     */
    private void loadDataFinish(HomeDataUtil response) {
        if (response.getErrorCode() == 0) {
            HomeDataUtil.Foreman foreman = response.getData().getForeman();
            mOrderCount = response.getData().getCount();
            AppApplication.getInstance().setAllOrderCount(mOrderCount);
            mMyOrderCountText.setText(mOrderCount + "");
            if (foreman != null) {
                PreferenceManager.getInstance().saveDefaultData("foreman_id", foreman.getFuid());
                mUserName.setText(foreman.getRealname());
                mUserFrom.setText(foreman.getCompany_name());

                // A null or empty head url falls back to default_head_img. Otherwise, once loading
                // finishes, the image is replaced by a round-cornered bitmap made from the
                // ImageView's current drawable.
                if (foreman.getHead_img_url() != null && !"".equals(foreman.getHead_img_url())) {
                    RequestLoader.getInstance(this).displayImage(foreman.getHead_img_url(), mHeadImg, ImageView.ScaleType.FIT_XY,
                            R.drawable.default_head_img, R.drawable.default_head_img, "FIT_XY",
                            new ImageLoadFinishListener() {

                                @Override
                                public void onLoadFinish() {
                                    mHeadImg.setImageBitmap(CommonUtils.makeRoundCorner(mHeadImg.getDrawable()));
                                }
                            });

                } else {
                    mHeadImg.setImageResource(R.drawable.default_head_img);
                }
            }
        }
        closeDialogProgress();
    }

    private void closeDialogProgress() {
        // Dismisses only when CommonUtils reports this activity as the current one and the dialog
        // is showing. Repeated calls from the cache and network paths therefore do nothing extra.
        if (CommonUtils.isCurrentActivity(HomeActivity.class, this)
                && null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Fills the panel from one order and makes it visible. The status number is turned into a
     * string key, for example 3 becomes "3". That key looks up the status text in the biz
     * constants and the text color and image in AppApplication.
     */
    private void setOrderInfo(OrderInfoBean orderInfo) {
        if (CommonUtils.notEmpty(orderInfo.getAddress())) {
            mOrderMsgAdd.setText(orderInfo.getAddress());
        } else {
            mOrderMsgAdd.setText(getResources().getString(R.string.please_connect_owner));
        }
        // A message_status of 1 shows the new marker and any other value hides it, so a refreshed
        // panel does not keep a stale marker.
        if (orderInfo.getMessage_status() == 1) {
            mOrderNewImg.setVisibility(View.VISIBLE);
        } else {
            mOrderNewImg.setVisibility(View.GONE);
        }
        // Stored as text because LastOrderListener parses it back with Long.parseLong to open the
        // order detail.
        mOrderMsgNum.setText(orderInfo.getOrder_id() + "");
        // An empty time leaves the previous text in place rather than clearing it.
        if (CommonUtils.notEmpty(orderInfo.getTime())) {
            mOrderMsgData.setText(orderInfo.getTime());
        }
        mLastOrderStatus.setText(AppApplication.getInstance().getBizConstants().getData()
                .getStatusTxt(orderInfo.getStatus() + ""));
        mLastOrderStatus.setTextColor(getResources().getColor(
                AppApplication.getInstance().getStatusTxtColor(orderInfo.getStatus() + "")));
        mLastOrderImg.setImageResource(AppApplication.getInstance().getStatusImgRes(orderInfo.getStatus() + ""));
        if (mBottomLayout.getVisibility() != View.VISIBLE) {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set from the version response before the dialog opens. When true, either dialog button
     * finishes this activity.
     */
    private boolean isStrict;

    /**
     * Cached results and errors are ignored. The dialog appears only on a network response with
     * error code 0 whose data reports a newer version. The request is forced only while a
     * connection exists.
     */
    private void sheckVersion() {
        Request<CheckVersionUtil> checkVersion = new Request<CheckVersionUtil>(this);
        String sheckVersion = UrlUtils.getUrlCheckVersion();
        checkVersion.url(sheckVersion).cache(true).clazz(CheckVersionUtil.class)
                .listener(new ResponseListener<CheckVersionUtil>() {

                    @Override
                    public void loadFromCache(CheckVersionUtil cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(CheckVersionUtil response, long dataTime) {
                        if (response != null && response.getErrorCode() == 0) {
                            CheckVersionUtil.VersionData data = response.getData();
                            if (data != null) {
                                if (data.isNewVersion()) {
                                    isStrict = data.isStrict();
                                    showCheckVersionDialog(data.getDescription(), data.getUrl());
                                }
                            }
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                });

        if (CommonUtils.isNetworkConnected(getApplicationContext())) {
            checkVersion.force(true);
        }

        checkVersion.exec();
    }

    /**
     * Confirm starts the download before finishing on a strict update. Cancel finishes on a strict
     * update and otherwise does nothing here.
     */
    private void showCheckVersionDialog(String des, final String Url) {
        new FocusAlertDialog.Builder(this).setTitle("新版本检测").setMessage(des)
                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadApk(Url);
                        if (isStrict) {
                            finish();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isStrict) {
                            finish();
                        }
                    }
                }).create().show();
    }
    
    /**
     * Hands the url and the logo icon to Upgrade. The finish callback ignores whether the upgrade
     * started.
     */
    private void downloadApk(String apkUrl) {
        new Upgrade.Builder(this).setUrl(apkUrl)
                .serIconId(R.drawable.logo_icon).upgrade(new Upgrade.UpgradeDialogFinishListener() {

                    @Override
                    public void onUpgradeDialogFinish(boolean isUpgradeStarted) {
                        
                    }
                });
    }
    
    /**
     * ForemanInfoListener does the same. Both open the personal center for a result, so
     * onActivityResult can react to it.
     */
    private class TitleRightListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this, PersonalCenterActivity.class);
            startSpecific(intent);
        }
    }

    private class AddOrderListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this, AddOrder.class);
            startActivity(intent);
        }

    }

    private class ForemanInfoListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this, PersonalCenterActivity.class);
            startSpecific(intent);
        }
    }

    private class LastOrderListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Does nothing until setOrderInfo has written an order id. Tapping the panel before
            // any order was shown opens no detail screen.
            if (CommonUtils.notEmpty(mOrderMsgNum.getText().toString())) {

                Intent intent = new Intent(HomeActivity.this, OrderDetailActivity.class);
                intent.putExtra("orderId", Long.parseLong(mOrderMsgNum.getText().toString()));
                startActivity(intent);

            }
        }
    }

    private class NoticeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this, NoticeListActivity.class);
            // Passes from=1, the same marker MyOrderListener sends to the order list.
            intent.putExtra("from",1);
            startActivity(intent);
        }
    }

    private class MyOrderListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this, OrderListActivity.class);
            // Sends the count from the last home-data response with error code 0, which is 0 until
            // loadDataFinish succeeds.
            intent.putExtra("order_count", mOrderCount);
            intent.putExtra("from", 1);
            startActivity(intent);
        }

    }

    private void startSpecific(Intent intent) {
        // The request code is fixed at 0, and onActivityResult never checks it; only resultCode
        // decides there.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started through startSpecific returns RESULT_OK, this screen is replaced
        // by LoginActivity.
        if (RESULT_OK == resultCode) {
            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer home screen may have registered its own handler since.
        if (AppApplication.getInstance().getHomeActivtyHandler() == handler) {
            AppApplication.getInstance().setHomeActivityHandler(null);
        }
    }
}
