/*
 * Stacks three star-rating rows vertically, one each for construction quality, service attitude
 * and profession. Each setter pairs a fixed label from string resources with the given score and
 * hands both to its row, which draws the number and the stars.
 */
package com.sohu.focus.home.biz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sohu.focus.home.biz.R;

/**
 * 星级评分控件
 * <p/>
 */
public class GradeLayout extends LinearLayout {
    /**
     * view必须展示内容
     */
    private GradeStarItemView mQualityItem;
    private GradeStarItemView mAttitudeItem;
    private GradeStarItemView mProfessionItem;

    /**
     * 其他
     */
    private View mParent;
    private LayoutParams mParams;
    private Context mContext;

    public GradeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initData();
    }

    public GradeLayout(Context context) {
        super(context);
        mContext = context;
        initData();
    }

    /**
     * Both constructors call this, and the rows are created with mContext, so mContext must be
     * assigned before the call.
     */
    private void initData() {

        LayoutParams params;

        setOrientation(VERTICAL);
        mQualityItem = new GradeStarItemView(mContext);
        mAttitudeItem = new GradeStarItemView(mContext);
        mProfessionItem = new GradeStarItemView(mContext);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12. The
        // same params object serves the second and third rows, while the first row is added with
        // default params and gets no top margin.
        params.topMargin = (int) mContext.getResources().getDimension(R.dimen.text_margin);

        addView(mQualityItem);
        addView(mAttitudeItem, params);
        addView(mProfessionItem, params);
    }

    /**
     * 设置家装质量
     *
     * @param score
     */
    public void setQuality(int score) {
        mQualityItem.setValue(mContext.getResources().getString(R.string.construct_quality), score);
    }

    /**
     * 设置服务态度
     *
     * @param score
     */
    public void setAttitude(int score) {
        mAttitudeItem.setValue(mContext.getResources().getString(R.string.service_attitude), score);
    }

    /**
     * 设置服务专业
     *
     * @param score
     */
    public void setProfession(int score) {
        mProfessionItem.setValue(mContext.getResources().getString(R.string.profession), score);
    }

}
