/*
 * Shows a drop-down popup list of order filters below an anchor view, with rows from mFilterList
 * supplied through OrderListMenuAdapter. Choosing a row marks it in the adapter and calls the
 * total-order listener for row 0. The row index is then sent to the handler as the message's what
 * value, and the popup closes.
 */
package com.sohu.focus.home.biz.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.view.adapter.OrderListMenuAdapter;

import java.util.ArrayList;

/**
 * 订单首页顶部拉下菜单控件
 * <p/>
 */
public class OrderListTopMenu {
    /**
     * view成员
     */
    private View view;
    private ListView mListView;

    /**
     * 筛选条件内容
     */
    private final String CURRENT = "TotalOrderTopMenu";
    /**
     * Row order matters: a click's position indexes this list, so handler message 0 means the
     * first entry and message 5 the last.
     */
    private final ArrayList<Integer> mFilterList = new ArrayList<Integer>() {{
        add(R.string.menu_total_order);
        add(R.string.menu_house_measure);
        add(R.string.menu_accept);
        add(R.string.menu_construct);
        add(R.string.menu_done);
        add(R.string.menu_expired);

    }};

    private LinearLayout mTotalMenuLayout;
    private TextView mTotalMenuText;
    private LinearLayout mDoneLayout;
    private TextView mDoneText;
    private LinearLayout mExpiredLayout;
    private TextView mExpiredText;
    private LinearLayout mMeasureLayout;
    private TextView mMeasureText;
    private LinearLayout mConstructLayout;
    private TextView mConstructText;
    private LinearLayout mAcceptLayout;
    private TextView mAcceptText;

    /**
     * 状态变量
     */
    private boolean mStatus;

    /**
     * 其他
     */
    private Context mContext;
    private PopupWindow mMenuWindow;
    private Handler mHandler;
    private OrderListMenuAdapter mAdapter;
    private View.OnClickListener mTotalOrderListener;


    public OrderListTopMenu(Context context) {
        mContext = context;
        initView();
        initData();
    }

    /**
     * Unlike the one-argument constructor, this one also sets the handler that item clicks send
     * to.
     */
    public OrderListTopMenu(Context context,Handler handler) {
        mContext = context;
        mHandler = handler;
        initView();
        initData();
    }

    private void initView() {

        view = LayoutInflater.from(mContext).inflate(R.layout.total_order_menu_pop, null);
        mListView = (ListView) view.findViewById(R.id.order_list_menu_list);
        mAdapter = new OrderListMenuAdapter(mContext, mFilterList);
    }

    private void initData() {

        // The window wraps its content on both axes and is outside-touchable and focusable, with a
        // background drawable set.
        mMenuWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mMenuWindow.setOutsideTouchable(true);
        mMenuWindow.setFocusable(true);
        mMenuWindow.setBackgroundDrawable(new BitmapDrawable());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new MenuItemListener());
    }

    /**
     * setting get
     *
     * @param handler
     */
    public void setHandler(Handler handler) {
        // A handler must be set here or through the two-argument constructor before any row is
        // clicked, because onItemClick sends to mHandler without checking for null.
        mHandler = handler;
    }

    public void setTotalOrderListener(View.OnClickListener listener) {
        // The total-order entry is the menu list's first row, so its clicks reach the listener.
        mTotalOrderListener = listener;
    }

    /**
     * 菜单展示与消失
     */
    public void showMenu(View view) {
        mMenuWindow.setAnimationStyle(R.style.PopMenuAnimation);

        int screenWidth = AppApplication.getInstance().getScreenWidth();
        int popMenuWidth = mContext.getResources().getDimensionPixelSize(R.dimen.pop_menu_width);
        // The offset is measured from the anchor's left edge. With a 1080-pixel screen and a
        // 400-pixel menu, the popup starts 340 pixels right of the anchor, which centres it on
        // screen when the anchor starts at x 0.
        int marginLeft = (screenWidth - popMenuWidth) / 2;

        mMenuWindow.showAsDropDown(view, marginLeft, 0);

    }

    public boolean isShowing() {
        return mMenuWindow.isShowing();
    }

    public void dismiss() {
        mMenuWindow.dismiss();
    }

    private class MenuItemListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            mAdapter.setChoicePosition(position);
            if (position == 0 && mTotalOrderListener != null) {
                mTotalOrderListener.onClick(view);
            }
            mHandler.sendEmptyMessage(position);
            // The popup closes after every choice, including row 0.
            dismiss();
        }
    }


}
