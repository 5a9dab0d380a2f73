/*
 * Holds three full-size children, a failure view, a pull-to-refresh list and a loading view, and
 * keeps exactly one of them visible. It starts in the loading state, and callers switch state with
 * showRefresh, showFailed and showSuccess. After each page load, callers call JudgePageState,
 * which ends the refreshing state, picks which pull directions the list allows, and adds or
 * removes an end-of-data footer.
 */
package com.sohu.focus.home.biz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.home.biz.R;

/**
 * 共用状态切换控件，
 * 满足共有转态——刷新/正常/错误状态
 */
public class ListStateSwitcher extends LinearLayout {
    /**
     * 切换时所需显示的view
     */
    private PullToRefreshListView mSuccessView;
    private EmptyLayout mFailedView;
    private View mRefreshView;
    private View mLastDataFooter;

    private LinearLayout.LayoutParams mLayoutParams;

    /**
     * 其他
     */
    private Context mContext;

    public ListStateSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One params object is shared by all three children. Because it is MATCH_PARENT both ways,
        // the visible child fills the switcher while the others are GONE and take no space.
        mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContext = context;
        init();

    }

    public ListStateSwitcher(Context context) {
        this(context, null);
    }

    private void init() {
        //错误状态
        addFailedView();
        //数据显示状态
        addSuccessView();
        //刷新状态
        addRefreshView();

        // All three children are added as GONE, so this call is what makes the loading view the
        // starting state.
        showRefresh();

        // The footer is inflated once and kept, so JudgePageState adds and removes the same
        // instance.
        mLastDataFooter = LayoutInflater.from(getContext()).inflate(R.layout.last_data_footer_layout, null);
    }

    /**
     * 刷新Loading状态View
     */
    private void addRefreshView() {

        mRefreshView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_layout, null);
        mRefreshView.setLayoutParams(mLayoutParams);
        mRefreshView.setVisibility(View.GONE);
        addView(mRefreshView);

    }

    /**
     *  listView 数据显示成功状态View
     */
    private void addSuccessView() {
        mSuccessView = (PullToRefreshListView) LayoutInflater.from(getContext()).inflate(R.layout.order_item_success_layout, null);
        //不显示刷新标志
        mSuccessView.setShowIndicator(false);
        //让list的循环list之间的分割存在
        mSuccessView.getRefreshableView().setFooterDividersEnabled(true);
        mSuccessView.getRefreshableView().setHeaderDividersEnabled(true);
        mSuccessView.getRefreshableView().setDivider(null);
        mSuccessView.getRefreshableView().setSelector(R.color.transparent);
        mSuccessView.setLayoutParams(mLayoutParams);
        mSuccessView.setVisibility(View.GONE);
        addView(mSuccessView);
    }

    /**
     *  错误状态View
     */
    private void addFailedView() {
        mFailedView = new EmptyLayout(mContext);
        mFailedView.setEmptyImg(R.drawable.no_wifi_img);
        mFailedView.setEmptyTitle(R.string.net_ungelivable);
        mFailedView.setEmptyDes(R.string.net_error_des);
        mFailedView.setVisibility(View.GONE);
        mFailedView.setLayoutParams(mLayoutParams);
        addView(mFailedView);
    }

    public void setTitle(String title){
        mFailedView.setEmptyTitle(title);
    }

    /**
     * 状态切换
     **/
    public void showRefresh() {
        // Each show method tests only its own target view, so it relies on visibility being
        // changed only through these three methods; a repeated call does nothing.
        if (mRefreshView.getVisibility() != View.VISIBLE) {
            mSuccessView.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
            mFailedView.setVisibility(View.GONE);
        }
    }

    public void showFailed() {
        if (mFailedView.getVisibility() != View.VISIBLE) {
            mSuccessView.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.GONE);
            mFailedView.setVisibility(View.VISIBLE);
        }
    }

    public void showSuccess() {
        if (mSuccessView.getVisibility() != View.VISIBLE) {
            mSuccessView.setVisibility(View.VISIBLE);
            mRefreshView.setVisibility(View.GONE);
            mFailedView.setVisibility(View.GONE);
        }
    }

    public View getRefreshView() {
        return mRefreshView;
    }

    public void setClickRefresh(OnClickListener listener) {
        // The whole failure view is the click target, so a tap anywhere on it reaches the
        // listener.
        mFailedView.setOnClickListener(listener);
    }

    public PullToRefreshListView getSuccessView() {
        return mSuccessView;
    }

    public void JudgePageState(boolean canScrollDown, boolean hasNext) {

        // Ends any refreshing state before the mode is changed below.
        mSuccessView.onRefreshComplete();

        //根据页码信息设置是否有下页后以及用户是否可以下拉刷新
        if (!hasNext) {
            // canScrollDown decides pull-from-start and hasNext decides pull-from-end: false/false
            // gives DISABLED, true/false gives PULL_FROM_START, false/true gives PULL_FROM_END and
            // true/true gives BOTH.
            mSuccessView.setMode(canScrollDown ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
            // The footer is added as not selectable, once: an earlier copy is taken off first.
            mSuccessView.getRefreshableView().removeFooterView(mLastDataFooter);
            mSuccessView.getRefreshableView().addFooterView(mLastDataFooter, null, false);
        } else {
            //用于控制用户滚动
            mSuccessView.setMode(canScrollDown ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_END);
            //还有下一页时不展示末页提示
            mSuccessView.getRefreshableView().removeFooterView(mLastDataFooter);

        }
    }


}
