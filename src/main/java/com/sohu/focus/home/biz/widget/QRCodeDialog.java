/*
 * A dialog that shows a head image and a name from qr_code_layout. The chained setters store their
 * values in fields, and onCreate copies them into the views, so the values must be set before the
 * dialog is first shown.
 */
package com.sohu.focus.home.biz.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;

/**
 * 二维码展示界面Dialog
 */
public class QRCodeDialog extends Dialog {
    /**
     * view成员——用于展示
     */
    private ImageView mHeadImg;
    private Drawable mHeadDrawable;

    private TextView mNameText;
    private String mName;


    /**
     * 其他
     */
    private Context mContext;

    public QRCodeDialog(Context context) {
        super(context);
        mContext = context;
    }

    public QRCodeDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * The platform calls onCreate once, on the first show, so later setImage or setName calls do
     * not reach the views.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.qr_code_layout);
        initView();
    }

    private void initView() {
        mHeadImg = (ImageView) findViewById(R.id.qr_code_head_img);
        mNameText = (TextView) findViewById(R.id.qr_code_name_text);

        mHeadImg.setImageDrawable(mHeadDrawable);
        mNameText.setText(mName);
    }

    public void showDialog() {

    }

    /**
     * setting get for view
     * 采用链式调用
     */
    public QRCodeDialog setImage(Drawable drawable) {
        mHeadDrawable = drawable;
        return this;
    }

    public QRCodeDialog setName(String name) {
        mName = name;
        return this;
    }



}
