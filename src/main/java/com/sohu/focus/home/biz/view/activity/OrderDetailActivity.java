/*
 * Loads one order's details and shows them with a fragment chosen by the order's status, and lets
 * the user ask for the order to be completed. onCreate binds the views, reads the order id from
 * the intent and calls load. load allows one retry, then loadData sends a cached request. Its
 * listener fills the page through initViewData on success, or shows the error panel or a toast
 * depending on network state and on whether data was shown already (isHasData). For status 6,
 * showCommit sets up the finish button; a tap goes through onFinishOrderClick's dialog to
 * applyCompletion's POST. onResume reloads once whenever the application-wide refresh flag is set.
 */
package com.sohu.focus.home.biz.view.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.BaseResponse;
import com.sohu.focus.home.biz.model.OrderDetail;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.base.BaseFragmentActivity;
import com.sohu.focus.home.biz.view.dialog.FocusAlertDialog;
import com.sohu.focus.home.biz.view.dialog.FocusGridViewDialog;
import com.sohu.focus.home.biz.view.fragment.AcceptPrice;
import com.sohu.focus.home.biz.view.fragment.AddPrice;
import com.sohu.focus.home.biz.view.fragment.DisagreePrice;
import com.sohu.focus.home.biz.view.fragment.Finished;
import com.sohu.focus.home.biz.view.fragment.OrderDoing;
import com.sohu.focus.home.biz.view.fragment.PriceWaitConfirm;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseFragmentActivity {

    private TextView status_iconTV;

    private TextView status_txtTV;

    private TextView order_idTV;

    private TextView order_timeTV;

    private TextView order_costTV;

    private TextView order_cost_aTV;

    private TextView one_nameTV;

    private TextView one_telTV;

    private TextView one_addrTV;

    private TextView one_tel_callTV;

    private View order_cost_layout;

    private View mOrderHandselLayout;

    private TextView mOrderHandsel;

    private ProgressDialog mProgressDialog;

    private FragmentManager mFragmentManager;

    private TextView mOrderHandselTitle;

    private LinearLayout mNoNetLayout;

    private TextView mNoWifiTitle;

    private TextView mNoWifiDes;

    private ScrollView mScrollLayout;

    /**
     * Read from the intent extra "orderId", 0 when absent, and sent as text in the detail URL.
     */
    private long orderId;

    private View finish_order;

    /**
     * Replaced with the latest detail's process list on each tap of the finish button, and read
     * only by the loop in onFinishOrderClick.
     */
    private List<OrderDetail.OrderProcessItem> processStatus;

    /**
     * Kept in a field so loadError can run the same request again, with force turned off, for its
     * single retry.
     */
    private Request request;

    /** 是否还允许再重试一次请求 */
    private boolean isSecondRequest;

    /** 是否之前加载过数据 */
    private boolean isHasData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        initTitle();
        initView();// 初始化控件
        initData();
        // orderId must be set before load, since loadData builds the URL from it.
        orderId = getIntent().getLongExtra("orderId", 0);

        load();// 加载数据
        new LinearLayout(this);
    }

    /**
     * 初始化VIEW
     */
    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));

        status_iconTV = (TextView) findViewById(R.id.status_icon);
        status_txtTV = (TextView) findViewById(R.id.status_txt);
        order_idTV = (TextView) findViewById(R.id.order_id);
        order_timeTV = (TextView) findViewById(R.id.order_time);
        order_costTV = (TextView) findViewById(R.id.order_cost);
        order_cost_aTV = (TextView) findViewById(R.id.order_cost_a);
        one_nameTV = (TextView) findViewById(R.id.one_name);
        one_telTV = (TextView) findViewById(R.id.one_tel);
        one_addrTV = (TextView) findViewById(R.id.one_addr);
        one_tel_callTV = (TextView) findViewById(R.id.one_tel_call);
        order_cost_layout = findViewById(R.id.order_cost_layout);
        mOrderHandselLayout = findViewById(R.id.order_handsel_layout);
        mOrderHandselTitle = (TextView) findViewById(R.id.order_handsel_title);
        mOrderHandsel = (TextView) findViewById(R.id.order_handsel);
        mNoNetLayout = (LinearLayout) findViewById(R.id.order_detail_no_wifi_layout);
        mNoWifiDes = (TextView) findViewById(R.id.order_detail_no_wifi_des);
        mNoWifiTitle = (TextView) findViewById(R.id.order_detail_no_wifi_title);
        mScrollLayout = (ScrollView) findViewById(R.id.order_detail_scroll);
        finish_order = findViewById(R.id.finish_order);
    }

    private void initData() {
        /**
         * 设置点击重新加载的点击事件
         */
        mNoNetLayout.setOnClickListener(new ClickRefresh());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every start, so until a response or a cache hit arrives again, errors replace
        // the page with the error panel instead of only toasting.
        isHasData = false;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Dismissed in loadFinish and loadError but not in loadFromCache, so the dialog stays up
        // over cached data until the network answer arrives.
        mProgressDialog.show();
        // With cache on, the listener may get loadFromCache first and then loadFinish, and both
        // fill the page when the error code is 0.
        request = new Request<OrderDetail>(this).url(UrlUtils.getUrlGetOrderDetailV2(orderId + "")).cache(true)
                .clazz(OrderDetail.class).listener(new ResponseListener<OrderDetail>() {

                    @Override
                    public void loadFromCache(OrderDetail response, long dataTime) {
                        // A non-zero error code in a cached response is ignored silently, leaving
                        // the page as it was.
                        if (response.getErrorCode() == 0) {
                            showDataLayout();
                            initViewData(response);
                            isHasData = true;
                        }

                    }

                    @Override
                    public void loadFinish(OrderDetail response, long dataTime) {
                        mProgressDialog.dismiss();
                        if (response.getErrorCode() == 0) {
                            showDataLayout();
                            initViewData(response);
                            isHasData = true;
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mProgressDialog.dismiss();
                        if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
                            // When offline with nothing shown yet, the panel is the only content,
                            // so it always appears.
                            if (!isHasData) {
                                showNoWifi();
                                setNoWifiShow("网络已关闭", "请检查您的网络环境");
                            } else {
                                // When offline but data is already shown, type 2 still replaces
                                // the page with the panel. Other types only toast and keep the old
                                // data visible.
                                if (CommonUtils.netErrorType(errorCode) == 2) {
                                    showNoWifi();
                                    setNoWifiShow("网络已关闭", "请检查您的网络环境");
                                } else {
                                    Toast.makeText(OrderDetailActivity.this, "网络已经关闭，请检查您的网络环境", Toast.LENGTH_LONG)
                                            .show();
                                }
                            }

                        } else {
                            // When online, type 2 shows a data-error panel. ClickRefresh is
                            // attached after showNoWifi, because showNoWifi clears the listener
                            // when it makes the panel appear.
                            if (CommonUtils.netErrorType(errorCode) == 2) {
                                showNoWifi();
                                setNoWifiShow("数据错误", "轻触屏幕重新加载");
                                mNoNetLayout.setOnClickListener(new ClickRefresh());
                            } else if (CommonUtils.netErrorType(errorCode) == 3) {
                                // Type 3 gets one extra attempt per load. For example, load sets
                                // the flag true, the first type-3 error clears it and re-runs the
                                // request without force, and a second type-3 error then falls
                                // through to the panel, but only if nothing is shown.
                                if (isSecondRequest) {// 不强制刷新，再重试一次
                                    request.force(false);
                                    isSecondRequest = false;
                                    request.exec();
                                } else {
                                    if (!isHasData) {
                                        showNoWifi();
                                        setNoWifiShow("网络不给力", "轻触屏幕重新加载");
                                        mNoNetLayout.setOnClickListener(new ClickRefresh());
                                    }
                                }
                            } else {
                                if (!isHasData) {
                                    showNoWifi();
                                    setNoWifiShow("网络不给力", "轻触屏幕重新加载");
                                    mNoNetLayout.setOnClickListener(new ClickRefresh());
                                }
                            }
                        }
                    }
                });
        // Force is asked for only when a network is reported, so offline runs can be answered from
        // the cache.
        if (CommonUtils.isNetworkConnected(getApplicationContext())) {
            request.force(true);
        }
        request.exec();
    }

    /**
     * Converts an sp size to pixels with the display's scaled density. For example, 14 at a scaled
     * density of 2 gives 28.0.
     */
    private float sp2Px(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * Hides the error panel and shows the scroll content. Each change is made only when needed, so
     * repeated calls from the cache and network callbacks are harmless.
     */
    private void showDataLayout() {
        if (mNoNetLayout.getVisibility() == View.VISIBLE) {
            mNoNetLayout.setVisibility(View.GONE);
        }
        if (mScrollLayout.getVisibility() == View.GONE) {
            mScrollLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showNoWifi() {
        if (mNoNetLayout.getVisibility() == View.GONE) {
            mNoNetLayout.setVisibility(View.VISIBLE);
            // The listener is removed only when the panel goes from hidden to visible. Callers
            // that want tap-to-reload set a new ClickRefresh afterwards, as the online error
            // branches do.
            mNoNetLayout.setOnClickListener(null);
        }
        if (mScrollLayout.getVisibility() == View.VISIBLE) {
            mScrollLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the panel's title and description. It is called right after showNoWifi in every error
     * branch.
     */
    private void setNoWifiShow(String title, String des) {
        mNoWifiTitle.setText(title);
        mNoWifiDes.setText(des);
    }

    /**
     * Tapping the panel runs load, which resets the retry allowance before requesting again.
     */
    private class ClickRefresh implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mProgressDialog.show();
            load();
        }

    }

    /**
     * Runs on every successful cache or network response, so each step overwrites what a previous
     * load set.
     */
    private void initViewData(final OrderDetail detail) {
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        // Status values outside 1, 4, 5, 6, 8 and -1 add nothing to this transaction, so the
        // fragment from a previous load stays.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // A reload may bring another status, so the finish block shows again only for status 6.
        findViewById(R.id.finish_order_layout).setVisibility(View.GONE);
        // The status is read again in each branch. Only status 4 leaves the status text colour as
        // it was.
        if (detail.getData().getOrder().getStatus() == 1) {
            transaction.replace(R.id.order_fragment, Finished.getInstance(detail));
            status_txtTV.setTextColor(getResources().getColor(R.color.order_doing_blue2));
        } else if (detail.getData().getOrder().getStatus() == 4) {
            // 根据是否已报价显示不同的fragment
            if (detail.getData().getCost() == 0) {
                transaction.replace(R.id.order_fragment, AddPrice.getInstance(detail));
            } else {
                transaction.replace(R.id.order_fragment, PriceWaitConfirm.getInstance(detail));
            }
        } else if (detail.getData().getOrder().getStatus() == 5) {
            transaction.replace(R.id.order_fragment, AcceptPrice.getInstance(detail));
            status_txtTV.setTextColor(getResources().getColor(R.color.order_accept_orange));
        } else if (detail.getData().getOrder().getStatus() == 6) {
            showCommit(detail);
            status_txtTV.setTextColor(getResources().getColor(R.color.order_doing_blue));
            transaction.replace(R.id.order_fragment, OrderDoing.getInstance(detail));
        } else if (detail.getData().getOrder().getStatus() == 8 || detail.getData().getOrder().getStatus() == -1) {
            status_txtTV.setTextColor(getResources().getColor(R.color.order_disable_disable));
            transaction.replace(R.id.order_fragment, DisagreePrice.getInstance(detail));
        }
        // commitAllowingStateLoss lets the commit go through even when the response arrives after
        // the activity has saved its state, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
        // The numeric status is turned into a string because both the icon lookup and the text
        // lookup are keyed by text.
        String order_status = detail.getData().getOrder().getStatus() + "";
        status_iconTV.setBackgroundResource(AppApplication.getInstance().getStatusImgRes(order_status));
        status_txtTV.setText(AppApplication.getInstance().getBizConstants().getData().getStatusTxt(order_status));
        order_idTV.setText(detail.getData().getOrder().getOrder_id() + "");
        order_timeTV.setText(detail.getData().getOrder().getTime());
        // The deposit row appears for statuses 5, -1, 6 and 1. For example, deposit_status 1 with
        // deposit_account 500 shows "已付500元" in red. A deposit_status other than 1, -1, 2 or -2
        // leaves the previous text unchanged.
        if (5 == detail.getData().getOrder().getStatus() || -1 == detail.getData().getOrder().getStatus()
                || 6 == detail.getData().getOrder().getStatus() || 1 == detail.getData().getOrder().getStatus()) {
            mOrderHandselLayout.setVisibility(View.VISIBLE);
            if (detail.getData().getOrder().getDeposit_status() == 1) {
                mOrderHandsel.setText("已付" + (detail.getData().getOrder().getDeposit_account() + "") + "元");

                mOrderHandsel.setTextColor(getResources().getColor(R.color.red));
            } else if (detail.getData().getOrder().getDeposit_status() == -1) {
                mOrderHandsel.setText("暂未支付");

                mOrderHandsel.setTextColor(getResources().getColor(R.color.text_dark_gray));
            } else if (detail.getData().getOrder().getDeposit_status() == 2) {
                mOrderHandsel.setText("退款申请中");

                mOrderHandsel.setTextColor(getResources().getColor(R.color.red));
            } else if (detail.getData().getOrder().getDeposit_status() == -2) {
                mOrderHandsel.setText("已退款" + (detail.getData().getOrder().getDeposit_account() + "") + "元");

                mOrderHandsel.setTextColor(getResources().getColor(R.color.red));
            }
        }
        // The cost row appears for statuses 5, 6 and 1. Status 5 shows the quote cost with no unit
        // and keeps its colour, while 6 and 1 show total_account plus "元" in red.
        if (5 == detail.getData().getOrder().getStatus() || 6 == detail.getData().getOrder().getStatus()
                || 1 == detail.getData().getOrder().getStatus()) {
            order_cost_layout.setVisibility(View.VISIBLE);
            if (5 == detail.getData().getOrder().getStatus()) {
                order_cost_aTV.setText("量房报价：");
                order_costTV.setText(detail.getData().getCost() + "");
            } else {
                order_cost_aTV.setText("合  同  价：");
                order_costTV.setText(detail.getData().getTotal_account() + "元");
                order_costTV.setTextColor(getResources().getColor(R.color.red));
            }
        }

        one_nameTV.setText(detail.getData().getUser().getRealname());
        String addr = detail.getData().getOrder().getAddress();
        // An empty address is shown as a prompt to contact the owner.
        if (CommonUtils.notEmpty(addr)) {
            one_addrTV.setText(detail.getData().getOrder().getAddress());
        } else {
            one_addrTV.setText("请与业主联系");
        }

        final String phone = detail.getData().getUser().getPhone();
        // With an empty phone, the number and the call listener from a previous load stay as they
        // were.
        if (CommonUtils.notEmpty(phone)) {
            one_telTV.setText(phone);
            one_tel_callTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonUtils.callPhone(OrderDetailActivity.this, phone);
                }
            });
        }
    }

    /**
     * Every fresh load, whether from onCreate, a panel tap or onResume, allows one retry again.
     */
    private void load() {
        isSecondRequest = true;
        loadData();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.showLeftImg();
        mTitleHelper.setLeftImg(R.drawable.btn_back);
        mTitleHelper.setLeftImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleHelper.showMiddleMainTxt();
        mTitleHelper.setMiddleMainText(R.string.order_detail);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before load, so each time it is set it causes exactly one reload,
        // even when onResume runs again.
        if (AppApplication.getInstance().getRefreshOrderDetail()) {
            AppApplication.getInstance().setRefreshOrderDetail(false);
            load();
        }
    }

    /**
     * Only used for status 6. sub_status 1 or 3 enables submission. 3 also explains that the owner
     * rejected it. 2 shows the greyed-out button with the title visible and takes no taps. Each
     * branch sets the button afresh, as a reload may change sub_status.
     */
    private void showCommit(final OrderDetail detail) {
        // initViewData hid this layout just before the call. A sub_status other than 1, 2 or 3
        // shows the layout while the button keeps its background and listener from before.
        findViewById(R.id.finish_order_layout).setVisibility(View.VISIBLE);
        // sub_status 1 hides the title, and 3 shows it, but both attach the same submit handler
        // with this detail.
        if (detail.getData().getOrder().getSub_status() == 1) {
            findViewById(R.id.finish_title).setVisibility(View.GONE);
            finish_order.setBackgroundResource(R.drawable.selector_red_corners_button);
            finish_order.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onFinishOrderClick(detail);
                }
            });
        } else if (detail.getData().getOrder().getSub_status() == 2) {
            findViewById(R.id.finish_title).setVisibility(View.VISIBLE);
            finish_order.setBackgroundResource(R.drawable.shape_disable2_corners_button);
            findViewById(R.id.finish_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.finish_title)).setText(R.string.finish_order_wait);
            finish_order.setOnClickListener(null);
        } else if (detail.getData().getOrder().getSub_status() == 3) {
            ((TextView) findViewById(R.id.finish_title)).setText("业主没有通过，联系业主后请重新提交");
            findViewById(R.id.finish_title).setVisibility(View.VISIBLE);
            finish_order.setBackgroundResource(R.drawable.selector_red_corners_button);
            finish_order.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onFinishOrderClick(detail);
                }
            });
        }
    }

    /**
     * Lets the user submit only if the detail lists at least one process step. The dialogs shown
     * here are built without keeping a reference.
     */
    protected void onFinishOrderClick(final OrderDetail detail) {
        boolean hasProcessItem = false;
        // The list size decides the path. An empty list leads to the "at least one item" alert
        // instead of the request.
        if (detail.getData().getProcessStatus().size() > 0) {
            hasProcessItem = true;
        }
        processStatus = detail.getData().getProcessStatus();
        if (hasProcessItem) {
            List<String> finishItem = new ArrayList<String>();
            // Each process step id is looked up as text in the business constants, keeping the
            // server's order for the grid.
            for (OrderDetail.OrderProcessItem item : processStatus) {
                finishItem
                        .add(AppApplication
                                .getInstance()
                                .getBizConstants()
                                .getData()
                                .getStepStatusTxt(item.getStep_id() + ""));
            }
            // The grid dialog cannot be cancelled by back or an outside tap. Cancel has a null
            // listener, and confirm is the only path to applyCompletion.
            new FocusGridViewDialog.Builder(this).setMessage("已施工项目").setCancelable(false)
                    .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyCompletion(detail);
                        }
                    }).create(finishItem).show();

        } else {
            // The button handler is empty, so this alert only informs the user and sends nothing.
            new FocusAlertDialog.Builder(this).setMessage("至少验收一项才能提交").setCancelable(false)
                    .setPositiveButton(R.string.iknow, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).create().show();
        }

    }

    private void applyCompletion(final OrderDetail detail) {
        mProgressDialog.show();
        // POST without cache, sending the order id as order_no.
        new Request<BaseResponse>(this).url(UrlUtils.getUrlApplyCompletionV2()).cache(false).clazz(BaseResponse.class)
                .method(Method.POST).postContent("order_no=" + detail.getData().getOrder().getOrder_id())
                .listener(new ResponseListener<BaseResponse>() {

                    // Left empty because caching is off for this request.
                    @Override
                    public void loadFromCache(BaseResponse response, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {
                        mProgressDialog.dismiss();
                        // On success the button is greyed out and its listener removed without
                        // reloading the detail, so the page changes only locally until the next
                        // load.
                        if (response.getErrorCode() == 0) {
                            finish_order.setBackgroundResource(R.drawable.shape_disable2_corners_button);
                            findViewById(R.id.finish_title).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.finish_title)).setText("已经告知业主，等待业主确认");
                            finish_order.setOnClickListener(null);
                        } else {
                            // A non-zero error code only toasts, and the button stays active for
                            // another try.
                            CommonUtils.makeToast("操作失败");
                        }

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mProgressDialog.dismiss();
                        // Transport errors are turned into a toast by CommonUtils. The button
                        // state is not changed.
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).exec();

    }
}
