/*
 * Shows one button per IdenInfoModel in a vertical column and reports the tapped model to one
 * ClickListener. setData clears and rebuilds every row. Each row's handler reads mListener only
 * when it is clicked, so the listener may be set before or after setData. With a null listener,
 * taps do nothing.
 */
package com.sohu.focus.home.biz.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.model.IdenInfoModel;

import java.util.List;

/**
 * 弹出框中的选项列表，每个IdenInfoModel一行，点击一行回调ClickListener
 */
public class IdenItemView extends LinearLayout {

	private ClickListener mListener;

	public IdenItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * 重新生成全部选项
	 */
	public void setData(List<IdenInfoModel> list) {
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final IdenInfoModel model : list) {
			// Inflating with attachToRoot false gives the row this layout's params; addView then
			// attaches it.
			Button item = (Button) inflater.inflate(R.layout.iden_item_row, this, false);
			item.setText(model.getTxt());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClick(model);
					}
				}
			});
			addView(item);
		}
	}

	public void setOnClickViewListener(ClickListener listener) {
		mListener = listener;
	}

	public interface ClickListener {
		void onClick(IdenInfoModel p);
	}
}
