/*
 * Shows a numbered entry, a number text beside a content text, inflated from report_help_item into
 * this layout. The content can be set from a String or from a string resource id.
 */
package com.sohu.focus.home.biz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;

/**
 * 编号加内容的条目控件
 */
public class ReportItem extends LinearLayout {
    /**
     * view 成员
     */
    private TextView mNumber;
    private TextView mContent;

    /**
     * 其他
     */
    private Context mContext;

    public ReportItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.report_help_item, this);
        mContext = context;
        initView();
    }

    public ReportItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.report_help_item, this);
        mContext = context;
        initView();
    }

    /**
     * Both constructors call this after inflation, because the two ids exist only among the
     * inflated children.
     */
    private void initView() {
        mNumber = (TextView) findViewById(R.id.number);
        mContent = (TextView) findViewById(R.id.content);
    }

    public void setNumText(String num) {
        mNumber.setText(num);
    }

    public void setContextText(String text) {
        mContent.setText(text);
    }

    public void setContextText(int res) {
        // Resolves the id through the context stored by the constructor; the String overload sets
        // the text directly.
        mContent.setText(mContext.getResources().getString(res));
    }

}
