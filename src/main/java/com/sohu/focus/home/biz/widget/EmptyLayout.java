/*
 * Shows an empty or failed state as an image, a title and a description inflated from one layout;
 * the constructor inflates and looks up the three views, and callers then fill them through the
 * setters, which resolve resource ids through the stored context.
 */
package com.sohu.focus.home.biz.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;

/**
 * 无数据empty公共布局控件
 * <p/>
 */
public class EmptyLayout extends FrameLayout {
    /**
     * view所需展示图片、文字
     */
    private ImageView mEmptyImg;
    private TextView mEmptyTitle;
    private TextView mEmptyDescribe;

    private Context mContext;


    /**
     * Only a Context constructor exists, so the framework cannot inflate this view from an XML
     * layout; it has to be created in code.
     */
    public EmptyLayout(Context context) {
        super(context);
        //把布局文件中的容器层作为本控件的子view
        LayoutInflater.from(context).inflate(R.layout.empty_layout, this);
        mContext = context;
        init();
    }

    /**
     * 初始化view
     */
    private void init() {
        // These lookups must run after inflation, because findViewById searches the children that
        // inflate attached to this layout.
        mEmptyImg = (ImageView) findViewById(R.id.empty_img);
        mEmptyTitle = (TextView) findViewById(R.id.empty_title);
        mEmptyDescribe = (TextView) findViewById(R.id.empty_describe);
    }

    /**
     * 设置图片
     *
     * @param resId
     */
    public void setEmptyImg(int resId) {
        mEmptyImg.setImageDrawable(mContext.getResources().getDrawable(resId));
    }

    /**
     * 设置标题文字资源
     *
     * @param id
     */
    public void setEmptyTitle(int id) {
        mEmptyTitle.setText(mContext.getResources().getString(id));
    }

    /**
     * 设置标题文字
     *
     * @param title
     */
    public void setEmptyTitle(String title) {
        mEmptyTitle.setText(title);
    }

    /**
     * 设置描述文字资源id
     *
     * @param id
     */
    public void setEmptyDes(int id) {
        mEmptyDescribe.setText(mContext.getResources().getString(id));
        // Only the description setter changes visibility; the image and title keep whatever
        // visibility the layout gives them.
        mEmptyDescribe.setVisibility(VISIBLE);
    }
}
