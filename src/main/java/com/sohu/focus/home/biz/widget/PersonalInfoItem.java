/*
 * Shows one label and value row by inflating a layout into itself and exposing setters for its
 * left and right texts.
 */
package com.sohu.focus.home.biz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;

/**
 * “我的”模块信息单元
 * <p/>
 */
public class PersonalInfoItem extends RelativeLayout {
    private Context mContext;
    private TextView mLeftText;
    private TextView mRightText;

    /**
     * Both constructors inflate into this view before initView looks up the two texts among the
     * inflated children. This AttributeSet form lets the row be declared in XML.
     */
    public PersonalInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.personal_info_item, this);
        initView();
    }

    public PersonalInfoItem(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.personal_info_item, this);
        initView();
    }

    private void initView() {
        mLeftText = (TextView) findViewById(R.id.per_info_left_text);
        mRightText = (TextView) findViewById(R.id.per_info_right_text);
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }
}
