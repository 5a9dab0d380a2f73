/*
 * Shows a full-width, bottom-anchored popup with two prompt lines above an IdenItemView of
 * IdenInfoModel choices, and reports user actions through one ClickListeners callback. Tapping an
 * item forwards it to onClick. The cancel button and every dismissal report onClickCancel(null).
 * The listener is read only when an event fires, so it can be set with setOnClickPopViewListener
 * any time before the user acts; while it is null, events are dropped.
 */
package com.sohu.focus.home.biz.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.model.CancelModel;
import com.sohu.focus.home.biz.model.IdenInfoModel;

import java.util.List;

public class IdenPopView extends PopupWindow {
    private View mMenuView;
    /**
     * Single receiver for item taps and cancellations; null means events are ignored.
     */
    public ClickListeners listener;
    private IdenItemView popView;
    private TextView information1;
    private TextView information2;
    private  Button cancel ;

    @SuppressWarnings("deprecation")
    public IdenPopView(Activity context,
                       View.OnClickListener itemOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.view_pop_iden,
                null);
        information1 = (TextView) mMenuView.findViewById(R.id.prompt_information1);
        information2 = (TextView) mMenuView.findViewById(R.id.prompt_information2);
        cancel = (Button) mMenuView.findViewById(R.id.cancel);
        popView = (IdenItemView) mMenuView.findViewById(R.id.iden_pop);
        // IdenItemView reports the tapped model, and it is passed on unchanged.
        popView.setOnClickViewListener(new IdenItemView.ClickListener() {
            @Override
            public void onClick(IdenInfoModel p) {
                if (listener != null) {
                    listener.onClick(p);
                }
            }
        });
        // Runs on any dismissal, including the dismiss() call from the cancel button, so that path
        // reaches onClickCancel twice; the argument is always null.
        this.setOnDismissListener(new OnDismissListener() {
            @Override public void onDismiss() {
                if (listener != null) {
                    listener.onClickCancel(null);
                }
            }
        });

        // Notifies the listener first and then closes the popup, which fires the dismiss listener
        // as well.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClickCancel(null);
                }
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    /**
     * Hands the list straight to IdenItemView, which renders the choices.
     */
    public void setData( List<IdenInfoModel> list){
        popView.setData(list);

    }
    /**
     * The first argument fills the upper prompt line and the second fills the lower one.
     */
    public void setText(String text, String texts){
        information1.setText(text);
        information2.setText(texts);
    }
    /**
     * Nothing here makes the second line visible again, so later setText calls on it stay hidden.
     */
    public void hideSexText(){
        information2.setVisibility(View.GONE);
    }
    public void setOnClickPopViewListener(ClickListeners listener) {
        this.listener = listener;
    }

    public interface ClickListeners {
        void onClick(IdenInfoModel p);
        void onClickCancel(CancelModel p);
    }
}
