/*
 * Shows a paged list of orders that can be narrowed by a status chosen from the title's pop-up
 * menu or, for the unfiltered list, by one of two time ranges. Every change of filter, tab, pull
 * gesture or retry resets or advances mPageIndex, builds a URL through getUrl and runs loadData.
 * The cache, result and error callbacks of loadData lead into loadDataFinish or into the failure
 * views. loadDataFinish switches between the list, an empty-state view added into mOrderLayout,
 * the full no-order page and the no-network page, and it replaces or appends adapter rows by page.
 * The read state of loaded orders is copied into AppApplication, and a tap on an item then updates
 * it there.
 */
package com.sohu.focus.home.biz.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.OrderInfoBean;
import com.sohu.focus.home.biz.model.OrderItemListUnit;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.adapter.TotalOrderAdapter;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.sohu.focus.home.biz.widget.EmptyLayout;
import com.sohu.focus.home.biz.widget.ListStateSwitcher;
import com.sohu.focus.home.biz.widget.OrderListTopMenu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全部订单
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    

    /**
     * Log tag for every LogUtils call in this class.
     */
    private final String CURRENT = "TotalOrderActivity";
    /**
     * 主布局
     */
    private RelativeLayout mOrderListLayout;
    /**
     * The no-order page, no-network page and list layout are toggled so that showAllNoOrder,
     * showAllOrder and showNoNetWorkLayout each leave exactly one of the three visible.
     */
    private RelativeLayout mNoOrderLayout;
    private LinearLayout mNoNetWorkLayout;
    private PullToRefreshListView mListView;

    private TotalOrderAdapter mAdapter;
    private LinearLayout mOrderTitleLayout;
    private LinearLayout mOrderLayout;
    /**
     * Tabs for the two time ranges of the unfiltered list; their texts are recoloured to mark the
     * selected one.
     */
    private LinearLayout mLastThreeLayout, mThreeEarlyLayout;
    private TextView mLastThreeTxt, mThreeEarlyTxt;
    private RelativeLayout mTitle;

    /**
     * Status pop-up menu, created on the first title tap and reporting the chosen position through
     * mFilterDataHandler.
     */
    private OrderListTopMenu mPopMenu;
    /**
     * Empty-state view that is added into mOrderLayout when a list has no orders; showNoOrderView
     * removes it before adding it again, since a view can have only one parent.
     */
    private EmptyLayout mEmptyLayout;
    
    /**
     * 订单状态对象和标题对象 ID
     */
    private final HashMap<String, Integer> FILTER_TYPE = new HashMap<String, Integer>() {
        {
            // Maps each status code the menu can set to the empty-list title for that status;
            // showNoOrderView falls back to a time-based title when the code is absent, as it is
            // for the unfiltered "".
            put("4", R.string.no_measure_order);
            put("5", R.string.no_accept_order);
            put("6", R.string.no_construct_order);
            put("1", R.string.no_done_order);
            put("8", R.string.no_expired_order);
        }
    };
    /**
     * 状态判断（现场确认两个状态，过期两个状态，取数据时组合）
     */
    private final HashMap<String, String> COMBIN_FILTER = new HashMap<String, String>() {
        {
            // Status codes that are requested as a pair: getUrl sends the mapped value in place of
            // the chosen code, so choosing "8" requests "8,-1".
            put("8", "8,-1");
            put("6", "6,7");
        }
    };
    //数据列表
    private ArrayList<OrderInfoBean> mOrderInfoList = new ArrayList<OrderInfoBean>();
    //是否有下一页
    private boolean mHasNext;
    //加载分页
    private int mPageIndex = 1;
    //请求地址
    private String mUrl;
    //订单状态
    private String mFilterType = "";
    //订单时间
    private String mFilterTime = "1"; // 默认选中最近三个月
    /**
     * Maps order id to message status for the page most recently loaded online; initMapData clears
     * it before each fill, so it holds one page at most.
     */
    private HashMap<Long, Integer> mIsReadMap;
    /**
     * Order count from the starting intent; with no status filter, a zero count lets a -1002
     * response show the full no-order page instead of the empty-state view.
     */
    private int orderCount = 0;
    private ListStateSwitcher mListStateSwitcher;

    /**
     * Intent extra "from"; when it is 1, the back image gets no listener and the back key does not
     * open HomeActivity first.
     */
    private int from;
    
    /**
     * Entry point for requests that may be retried: it arms isSecondRequest so that one type-3
     * error re-executes the request with force(false); pull-up calls loadData directly and does
     * not re-arm it.
     */
    private void loadDataAction() {
        isSecondRequest = true;
        loadData(mUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.total_order_layout);
        from = getIntent().getIntExtra("from", 0);
        initTitle();
        initView();
        initData();
        setClick();
        loadFirstData();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.showLeftImg();
        // Only a from other than 1 gets the listener that opens HomeActivity.
        if (from != 1) {
            mTitleHelper.setLeftImgListener(new BackPushClick());
        }
        mTitleHelper.showMiddleMainTxt();
        mTitleHelper.showMiddleCountTxt();
        mTitleHelper.showMiddleImg();
        mTitleHelper.showRightText();
        /**
         * 设置标题中的内容（中间，包括上下，和右边）
         */
        mTitleHelper.setMiddleMainText(R.string.menu_total_order);
        // Tapping the middle of the title toggles the status pop-up menu.
        mTitleHelper.setMiddleLayoutListener(new PopupMenuListener());
        //右边的添加文字
        mTitleHelper.setRightText(R.string.add);
        mTitleHelper.setRightLayoutListener(new TitleRightListener());
    }
    private void initView() {
        mTitle = (RelativeLayout)findViewById(R.id.title);
        mNoOrderLayout = (RelativeLayout) findViewById(R.id.total_order_no_order);
        mOrderListLayout = (RelativeLayout) findViewById(R.id.total_order_list);
        
        mNoNetWorkLayout = (LinearLayout)findViewById(R.id.no_net_work_layout);
        mOrderLayout = (LinearLayout) findViewById(R.id.order_layout);
        mLastThreeLayout = (LinearLayout) findViewById(R.id.last_three_layout);
        mThreeEarlyLayout = (LinearLayout) findViewById(R.id.three_early_layout);
        mOrderTitleLayout = (LinearLayout) findViewById(R.id.order_title_layout);
        mLastThreeTxt = (TextView)findViewById(R.id.last_three_month);
        mThreeEarlyTxt = (TextView)findViewById(R.id.three_month_early);
        mListStateSwitcher = (ListStateSwitcher)findViewById(R.id.order_list_switcher);
    }

    private void initData() {
        mAdapter = new TotalOrderAdapter(this);
        // The pull-to-refresh list is the switcher's success view, and this activity listens for
        // pulls in both directions.
        mListView = mListStateSwitcher.getSuccessView();
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new ListClickListener());
        mEmptyLayout = new EmptyLayout(this);
        // A tap on the switcher's failed state reloads the first page through FailRefreshListener.
        mListStateSwitcher.setClickRefresh(new FailRefreshListener());
        orderCount = getIntent().getIntExtra("order_count", 0);
        mIsReadMap = new HashMap<Long, Integer>();
    }

    private void setClick() {
        mLastThreeLayout.setOnClickListener(this);
        mThreeEarlyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two time tabs are registered here. Each click shows the refresh state, records
        // the range and reloads from page 1, keeping the current status filter.
        mListStateSwitcher.showRefresh();
        changeFilterTime(v.getId());
        mPageIndex = 1;
        mUrl = getUrl(mFilterType, mFilterTime, mPageIndex);
        loadDataAction();
    }
    private void changeFilterTime(int id) {
        // Besides setting the range, this recolours the tabs: last_three_layout gives mFilterTime
        // "1" and three_early_layout gives "2". Any other id changes nothing.
        switch (id) {
        case R.id.last_three_layout:
            choiceLastThreeShow();
            if (!mFilterTime.equals("1")) {
                mFilterTime = "1";
            }
            break;
        case R.id.three_early_layout:
            choiceEarlyThreeShow();
            if (!mFilterTime.equals("2")) {
                mFilterTime = "2";
            }
            break;

        default:
            break;
        }
    }

    /**
     * Starts over from the first page with the current filters; it is used at launch, on
     * pull-down, on retry and after a menu choice.
     */
    private void loadFirstData() {
        mPageIndex = 1;
        mUrl = getUrl(mFilterType, mFilterTime, mPageIndex);
        loadDataAction();
    }

    private String getCacheKey() {
        return null;
    }

    private String getUrl(String type , String time , int page) {
        // A combined code from COMBIN_FILTER replaces the chosen one, and the page size is fixed
        // at 10. For example, type "6", time "" and page 2 call getUrlFilterOrder("6,7", "", 2,
        // 10), while type "4" is sent unchanged.
        return UrlUtils.getUrlFilterOrder(COMBIN_FILTER.get(type)!=null?COMBIN_FILTER.get(type):type,time, page, 10);
    }

    private void showListSwitcherView() {
        if (mListStateSwitcher.getVisibility() == View.GONE) {
            mListStateSwitcher.setVisibility(View.VISIBLE);
        }
    }
    private void hideListSwitcherView() {
        if (mListStateSwitcher.getVisibility()==View.VISIBLE) {
            mListStateSwitcher.setVisibility(View.GONE);
        }
    }
    private void showListLayout() {
        if (mOrderListLayout.getVisibility() == View.GONE) {
            mOrderListLayout.setVisibility(View.VISIBLE);
        }
    }
    private void hideListLayout() {
        if (mOrderListLayout.getVisibility()==View.VISIBLE) {
            mOrderListLayout.setVisibility(View.GONE);
        }
    }
    
    private void showTitle() {
        if (mOrderTitleLayout.getVisibility() == View.GONE) {
            mOrderTitleLayout.setVisibility(View.VISIBLE);
        }
    }
    private void hideTitle() {
        if (mOrderTitleLayout.getVisibility()==View.VISIBLE) {
            mOrderTitleLayout.setVisibility(View.GONE);
        }
    }
    
    private void choiceLastThreeShow() {
        mLastThreeTxt.setTextColor(getApplication().getResources().getColor(R.color.title_select_color));
        mThreeEarlyTxt.setTextColor(getApplication().getResources().getColor(R.color.title_unselect_color));
    }
    private void choiceEarlyThreeShow() {
        mThreeEarlyTxt.setTextColor(getApplication().getResources().getColor(R.color.title_select_color));
        mLastThreeTxt.setTextColor(getApplication().getResources().getColor(R.color.title_unselect_color));
    }

    /**
     * Used only for a -1002 response when there is neither a status filter nor an order count from
     * the intent.
     */
    private void showAllNoOrder() {
        if (mNoOrderLayout.getVisibility() == View.GONE) {
            mNoOrderLayout.setVisibility(View.VISIBLE);
        }
        if (mOrderListLayout.getVisibility() == View.VISIBLE) {
            mOrderListLayout.setVisibility(View.GONE);
        }
        if (mNoNetWorkLayout.getVisibility()==View.VISIBLE) {
            mNoNetWorkLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Restores the list after an empty or no-network state. Besides toggling the three pages, it
     * takes out the empty-state view and shows the switcher again, which showNoOrderView may have
     * hidden.
     */
    private void showAllOrder() {
        if (mNoOrderLayout.getVisibility() == View.VISIBLE) {
            mNoOrderLayout.setVisibility(View.GONE);
        }
        if (mOrderListLayout.getVisibility() == View.GONE) {
            mOrderListLayout.setVisibility(View.VISIBLE);
        }
        if (mNoNetWorkLayout.getVisibility()==View.VISIBLE) {
            mNoNetWorkLayout.setVisibility(View.GONE);
        }
        removeView(mEmptyLayout);
        showListSwitcherView();
    }
    
    /**
     * Used only by loadError, for first-page failures while the device reports no connection.
     */
    private void showNoNetWorkLayout() {
        if (mNoOrderLayout.getVisibility() == View.VISIBLE) {
            mNoOrderLayout.setVisibility(View.GONE);
        }
        if (mOrderListLayout.getVisibility() == View.VISIBLE) {
            mOrderListLayout.setVisibility(View.GONE);
        }
        if (mNoNetWorkLayout.getVisibility()==View.GONE) {
            mNoNetWorkLayout.setVisibility(View.VISIBLE);
        }
    }

    private Request request;
    private boolean isHasData;
    
    /**
     * 是否是下拉刷新，默认不是
     */
    private boolean isPullDown;
    /**
     * 二次请求
     */
    private boolean isSecondRequest;
    private void loadData(String url) {
        // Cleared for each request so that only this request's cache hit or result decides, in
        // loadError, whether a failure view is needed.
        isHasData = false;
        // The result is cached for 3 * 60 * 1000 = 180000 ms, three minutes; both the cache
        // callback and the result callback below end in loadDataFinish unless the first page is
        // offline and empty.
        request = new Request<OrderItemListUnit>(this)
        .url(url)
        .cache(true)
        .expiredTime(3 * 60 * 1000)
        .clazz(OrderItemListUnit.class).listener(new ResponseListener<OrderItemListUnit>() {

                    @Override
                    public void loadFromCache(OrderItemListUnit cacheResponse, long dataTime) {
                        // A null response, null data or an empty list counts as no data.
                        if (cacheResponse == null || cacheResponse.getData() == null
                                || cacheResponse.getData().getData() == null
                                || cacheResponse.getData().getData().size() == 0) {
                            isHasData = false;
                        } else {
                            isHasData = true;
                        }
                        // Offline with nothing cached for the first page shows the failed state;
                        // anything else, even a null cache, goes to loadDataFinish, which ignores
                        // a null response.
                        if (mPageIndex == 1 && !isHasData && !CommonUtils.isNetworkConnected(getApplicationContext())) {
                            mListStateSwitcher.showFailed();
                        } else {
                            loadDataFinish(cacheResponse);
                            LogUtils.i(CURRENT, "loadFromCache");
                        }
                    }

                    @Override
                    public void loadFinish(OrderItemListUnit response, long dataTime) {
                        if (response == null || response.getData() == null
                                || response.getData().getData() == null
                                || response.getData().getData().size() == 0) {
                            isHasData = false;
                        } else {
                            isHasData = true;
                        }
                        // Only the first page needs this check; later pages always reach
                        // loadDataFinish, which records their read state itself when online.
                        if (mPageIndex == 1) {
                            if (!isHasData && !CommonUtils.isNetworkConnected(getApplicationContext())) {
                                mListStateSwitcher.showFailed();
                                return;
                            } else {
                                // The read map is rebuilt from the first page and handed to
                                // AppApplication with setOrderReadMap, replacing the map there;
                                // later pages use addOrderReadMap instead.
                                if (CommonUtils.isNetworkConnected(getApplicationContext())
                                        && response != null && response.getData() != null
                                        && response.getData().getData() != null) {
                                    initMapData(response.getData().getData());
                                    AppApplication.getInstance().setOrderReadMap(mIsReadMap);
                                }
                            }
                        }
                        loadDataFinish(response);
                        LogUtils.i(CURRENT, "OrderList loadData  loadFinish "+mPageIndex);
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // Offline, a first page without any data gets the no-network page;
                        // otherwise a first page gets either that page (error type 2) or a toast,
                        // and a pull-down gets its own toast. Every offline path steps the page
                        // back.
                        if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
                            if (mPageIndex == 1 && !isHasData) {
                                showNoNetWorkLayout();
                            } else {
                                if (CommonUtils.netErrorType(errorCode) == 2) {
                                    if (mPageIndex == 1) {
                                        showNoNetWorkLayout();
                                    }
                                } else {
                                    if (mPageIndex == 1) {
                                        Toast.makeText(OrderListActivity.this, "网络已经关闭，请检查您的网络环境", Toast.LENGTH_LONG).show();
                                    }
                                }
                                if (isPullDown) {
                                    Toast.makeText(OrderListActivity.this, "网络连接失败，请检查您的网络环境", Toast.LENGTH_LONG).show();
                                    isPullDown = false;
                                }
                            }
                            // Math.max keeps the first page at 1; a failed page 3, for example,
                            // returns the counter to 2.
                            mPageIndex = Math.max(1, mPageIndex - 1);
                            return;
                        } else {
                            // Online, error type 2 puts the switcher into its failed state titled
                            // as a data error, whatever rows were already shown.
                            if (CommonUtils.netErrorType(errorCode) == 2) {
                                showAllOrder();
                                mListStateSwitcher.setTitle("数据错误");
                                mListStateSwitcher.showFailed();
                                mPageIndex = Math.max(1, mPageIndex - 1);
                                return;
                            } else if (CommonUtils.netErrorType(errorCode) == 3 && isSecondRequest) {
                                request.force(false);
                                isSecondRequest = false;
                                request.exec();
                                return;    
                            } else {
                                // A failure after the cache has already filled the list keeps that
                                // list on screen without a failed state.
                                if (!isHasData) {
                                    showAllOrder();
                                    mListStateSwitcher.setTitle("网络不给力");
                                    mListStateSwitcher.showFailed();
                                }
                            }
                        }
                        // A failed later page is asked for again by the next pull-up.
                        mPageIndex = Math.max(1, mPageIndex - 1);
                    }
        });
        LogUtils.i(CURRENT, "out request.force");
        // force(true) is set only while connected; offline, the request is executed without it.
        if (CommonUtils.isNetworkConnected(getApplicationContext())) {
            request.force(true);
        }
        request.exec();
    }

    private void loadDataFinish(OrderItemListUnit response) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Error code 0 shows data, and -1002 and 500 have their own views; any other code or a
        // null response leaves the screen as it is.
        if (response != null && response.getErrorCode() == 0) {
            if (response.getData() != null) {
                mTitleHelper.setMiddleNumText(response.getData().getCount() + "");
                // mOrderInfoList holds only this page, while the adapter keeps the accumulated
                // rows.
                mOrderInfoList = response.getData().getData();
                mHasNext = CommonUtils.isHasNest(response.getData().getHasNext());
                
                    // An empty first page means there are no orders for the current filters; an
                    // empty later page still goes through the adapter and the success state.
                    if (mPageIndex == 1 && mOrderInfoList.size() < 1) {
                        mListStateSwitcher.setVisibility(View.GONE);
                        showNoOrderView(params);
                    } else {
                        showAllOrder();
                        if (mPageIndex == 1) {
                            // The first page replaces the adapter's rows; later pages are
                            // appended, and their read state is merged into AppApplication when
                            // online.
                            mListStateSwitcher.JudgePageState(true, true);
                            mAdapter.setData(mOrderInfoList);
                        } else {
                            mAdapter.addData(mOrderInfoList);
                            if (CommonUtils.isNetworkConnected(getApplicationContext())) {
                                initMapData(mOrderInfoList);
                                // 将本次请求到的数据已读标识加入到AppApplication中的总数组中
                                AppApplication.getInstance().addOrderReadMap(mIsReadMap);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        mListStateSwitcher.showSuccess();
                        // The second argument carries whether the server reported another page.
                        mListStateSwitcher.JudgePageState(true, mHasNext);
                    }
            } else {
                showNoOrderView(params);
            }
        } else if (response != null && response.getErrorCode() == -1002){
            mTitleHelper.setMiddleNumText("0");
            // For example, with no status filter and order_count 0, the whole no-order page
            // replaces everything; a status filter or a known count gets the empty-state view
            // instead.
            if (mFilterType == "" && orderCount == 0) {
                showAllNoOrder();
            } else {
                showNoOrderView(params);
            }
        } else if(response != null && response.getErrorCode() == 500) {
            showAllOrder();
            mListStateSwitcher.showFailed();
        }
    }

    private void showNoOrderView(RelativeLayout.LayoutParams param) {
        // Without a status filter only the switcher is hidden and the list layout stays; with a
        // filter, the whole list layout is hidden.
        if (mFilterType == "") {
            hideListSwitcherView();
        } else {
            hideListLayout();
        }
        removeView(mEmptyLayout);
        mEmptyLayout.setLayoutParams(param);
        // 判断当前状态与时间戳设置相关标题
        if (FILTER_TYPE.get(mFilterType) != null) {
            mEmptyLayout.setEmptyTitle(FILTER_TYPE.get(mFilterType));
        } else if (mFilterTime == "1") {
            mEmptyLayout.setEmptyTitle(R.string.no_last_order);
        } else {
            mEmptyLayout.setEmptyTitle(R.string.no_early_order);
        }
        
        
        mOrderLayout.addView(mEmptyLayout);
    }

    // 对列表中的订单id，状态适配集合进行处理
    private void initMapData(ArrayList<OrderInfoBean> list) {
        // Cleared first so that the map, and what AppApplication receives from it, covers only the
        // given list.
        mIsReadMap.clear();
        for (int i = 0 ; i < list.size() ; i ++) {
            mIsReadMap.put(list.get(i).getOrder_id(), list.get(i).getMessage_status());
        }
    }

    /***
     * 删除布局操作
     * 
     * @param view
     */
    private void removeView(View view) {
        if (view != null) {
            mOrderLayout.removeView(view);
        }
    }

    private void showSwitcherView() {
        if (mOrderListLayout.getVisibility() == View.GONE) {
            mOrderListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase refreshView) {
        // The flag tells loadError to show its pull-down toast; it is cleared only there.
        isPullDown =true;
        loadFirstData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page counter advances before the request is sent; a failed request steps it back.
        // Pulling down resets it to 1 through loadFirstData.
        mPageIndex ++;
        mUrl = getUrl(mFilterType, mFilterTime, mPageIndex);
        loadData(mUrl);
    }

    private class BackPushClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Starts HomeActivity; this activity is not finished here.
            startHomeActivity();
        }
    }
    
 // 显示poplist逻辑
 	private class PopupMenuListener implements View.OnClickListener {

 		@Override
 		public void onClick(View v) {
 		    // The menu is created on the first tap and reused afterwards; each tap toggles it
 		    // between shown against mTitle and dismissed.
 		    if (mPopMenu == null) {
 		        mPopMenu = new OrderListTopMenu(OrderListActivity.this,mFilterDataHandler);
 		    }
 			if (!mPopMenu.isShowing())
 			    mPopMenu.showMenu(mTitle);
 			else
 			    mPopMenu.dismiss();
 		}

 	}
 	// 点击列表响应逻辑
    private class ListClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The tapped order is marked read in AppApplication before its detail screen opens
            // with the order id.
            OrderInfoBean info = (OrderInfoBean) parent.getAdapter().getItem(position);
            // 更改Application中保存的已读状态图
            AppApplication.getInstance().changeOrderReadMap(info.getOrder_id());
            Intent intent = new Intent(OrderListActivity.this,OrderDetailActivity.class);
            intent.putExtra("orderId", info.getOrder_id());
            startActivity(intent);
        }

    }
        
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the existing rows on return from another screen, without a new request.
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }
    
    // 点击标题右侧添加订单
    private class TitleRightListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the add-order screen; on return the list is only redrawn by onResume, not
            // reloaded.
            Intent intent = new Intent(OrderListActivity.this,AddOrder.class);
            startActivity(intent);
        }

    }
    
    private Handler mFilterDataHandler = new Handler(){
        public void handleMessage(Message msg) {
            // Every message restarts from the first page; an unknown what keeps the current
            // filters but still reloads.
            mListStateSwitcher.showRefresh();
            mPageIndex = 1;
            switch (msg.what) {
            // what is the menu position: 0 is the unfiltered list with the recent range, and 1 to
            // 5 each set a status code and clear the time range.
            case 0:
                // 全部订单
                mFilterType = "";
                mFilterTime = "1";
                break;
            case 1:
                // 待上门
                mFilterType = "4";
                mFilterTime = "";
                break;
            case 2:
                // 待服务
                mFilterType = "5";
                mFilterTime = "";
                break;
            case 3:
                // 现场确认
                mFilterType = "6";
                mFilterTime = "";
                break;
            case 4:
                // 已跟进
                mFilterType = "1";
                mFilterTime = "";
                break;
            case 5:
                // 过期
                mFilterType = "8";
                mFilterTime = "";
                break;
            default:
                break;
            }
            mListStateSwitcher.showRefresh();
            // The unfiltered list shows the time tabs and reselects the recent tab, which also
            // sets mFilterTime to "1" again; a status hides the tabs and titles the screen with
            // that status's text from the business constants.
            if (mFilterType == "") {
                mTitleHelper.setMiddleMainText("全部订单");
                showTitle();
                changeFilterTime(R.id.last_three_layout);
            } else {
                mTitleHelper.setMiddleMainText(AppApplication.getInstance().getBizConstants().getData().getStatusTxt(mFilterType));
                hideTitle();
            }
            loadFirstData();
        };
    };
    
    // 回退至首页
    private void startHomeActivity() {
        Intent intent = new Intent(OrderListActivity.this, HomeActivity.class);
        startActivity(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens HomeActivity unless from is 1, and the key still goes to the base handler
        // afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && from != 1) {
            startHomeActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 
     * 列表网络错误 重新请求
     *
     */
    private class FailRefreshListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reloads the first page and brings back the list in its refresh state, clearing an
            // empty-state or no-network view.
            loadFirstData();
            showAllOrder();
            mListStateSwitcher.showRefresh();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i(CURRENT,
                "orderListActivity onNewIntent"
                        + PreferenceManager.getInstance().getDefaultBoolData("push_order_list", false));
        // The preference flag asks for one reset to the full recent list, as the menu's first
        // entry does (title, time header and its highlight too). It is cleared after the reload so
        // that later new intents keep the current filter.
        if (PreferenceManager.getInstance().getDefaultBoolData("push_order_list", false)) {
            // handleMessage is called directly, so the reset and the reload request start before
            // the flag is cleared.
            mFilterDataHandler.handleMessage(mFilterDataHandler.obtainMessage(0));
            PreferenceManager.getInstance().saveDefaultData("push_order_list", false);
        }
    }
}
