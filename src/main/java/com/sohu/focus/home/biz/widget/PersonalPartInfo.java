/*
 * Builds a vertical list of label and value rows separated by divider lines. addView(int[])
 * creates one row per string resource id and lays them out; setInfoData later fills the right-hand
 * values by index, so it must be called after addView.
 */
package com.sohu.focus.home.biz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sohu.focus.home.biz.R;

import java.util.ArrayList;

/**
 * 个人设置模块，信息展示
 */
public class PersonalPartInfo extends LinearLayout {
    /**
     * 展示用view
     */
    private PersonalInfoItem[] mInfoArray;

    /**
     * 其他
     */
    private Context mContext;

    public PersonalPartInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
        mContext = context;
    }

    public PersonalPartInfo(Context context) {
        super(context);

        this.setOrientation(VERTICAL);
        mContext = context;
    }

    /**
     * Overloads ViewGroup.addView with an array of label ids. A second call appends another set of
     * rows and replaces mInfoArray, so setInfoData then reaches only the newest rows.
     */
    public void addView(int[] data) {
        mInfoArray = new PersonalInfoItem[data.length];

        for (int i = 0; i < data.length; i++) {
            mInfoArray[i] = new PersonalInfoItem(mContext);
        }
        setView(data);
    }

    private void setView(int[] data) {

        LayoutParams mLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mLineParams.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_smaller);
        mLineParams.height =  getResources().getDimensionPixelSize(R.dimen.margin_line_height);
        // For two ids the layout is top divider, row 0, divider, row 1, divider: five children in
        // all. Only the first divider has a top margin.
        addView(addLine(mLineParams));
        
        mLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLineParams.height =  getResources().getDimensionPixelSize(R.dimen.margin_line_height);

        for (int i = 0; i < data.length; i++) {
            mInfoArray[i].setLeftText(mContext.getResources().getString(data[i]));
            addView(mInfoArray[i]);
            addView(addLine(mLineParams));
        }
    }

    private View addLine(LayoutParams params) {

        ImageView mLineView = new ImageView(mContext);
        mLineView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_line));
        mLineView.setLayoutParams(params);

        return mLineView;
    }

    /**
     * 设置数据
     * @param data
     */
    public void setInfoData(ArrayList<String> data) {
        for (int i = 0; i < data.size(); i++) {
            // Each string goes to the row at the same index, so the list must not be longer than
            // the array given to addView. A shorter list leaves the remaining rows unchanged.
            mInfoArray[i].setRightText(data.get(i));
        }
    }

}
