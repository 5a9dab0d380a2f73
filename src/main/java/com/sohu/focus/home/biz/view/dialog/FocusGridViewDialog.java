/*
 * Builds a dialog with a message, a grid of text items and up to two buttons. Builder setters fill
 * one GridParams; create then constructs the dialog, which drops the title bar and inflates its
 * layout, lets apply copy the message, items and buttons into the views, and sets cancelable last.
 * A button whose text was never set is hidden, and a shown button closes the dialog before running
 * its listener.
 */
package com.sohu.focus.home.biz.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;

import java.util.List;

/**
 * 带条目网格的提示框：内容下方以网格列出create传入的文字；按钮用法同FocusAlertDialog
 */
public class FocusGridViewDialog extends Dialog {

	public FocusGridViewDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView, as Android refuses
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.focus_grid_dialog);
	}

	/**
	 * Works only after the constructor has set the layout, since every view comes from
	 * findViewById on it; create calls it right after construction.
	 */
	private void apply(GridParams dialogParams, List<String> items) {
		((TextView) findViewById(R.id.focus_grid_dialog_message)).setText(dialogParams.mMessage);
		GridView grid = (GridView) findViewById(R.id.focus_grid_dialog_grid);
		grid.setAdapter(new ArrayAdapter<String>(dialogParams.mContext,
				R.layout.focus_grid_dialog_item, items));
		bindButton((Button) findViewById(R.id.focus_grid_dialog_positive),
				dialogParams.mPositiveButtonText, dialogParams.mPositiveButtonListener);
		bindButton((Button) findViewById(R.id.focus_grid_dialog_negative),
				dialogParams.mNegativeButtonText, dialogParams.mNegativeButtonListener);
	}

	private void bindButton(Button button, String text, final View.OnClickListener listener) {
		// Null text means the setter was never called, so the button is removed from the layout
		// instead of being shown blank.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, so a button with a null listener still closes the dialog.
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public static class Builder {
		private GridParams dialogParams;

		public Builder(Context context) {
			dialogParams = new GridParams(context);
		}

		public Builder setMessage(String message) {
			dialogParams.mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int textId, View.OnClickListener listener) {
			dialogParams.mPositiveButtonText = dialogParams.mContext.getString(textId);
			dialogParams.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, View.OnClickListener listener) {
			dialogParams.mNegativeButtonText = dialogParams.mContext.getString(textId);
			dialogParams.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			dialogParams.mCancelable = cancelable;
			return this;
		}

		/**
		 * items为网格中显示的文字
		 */
		public FocusGridViewDialog create(List<String> items) {
			FocusGridViewDialog dialog = new FocusGridViewDialog(dialogParams.mContext);
			dialog.apply(dialogParams, items);
			dialog.setCancelable(dialogParams.mCancelable);
			return dialog;
		}
	}

	static class GridParams {
		public final Context mContext;
		public String mMessage;
		public String mPositiveButtonText;
		public View.OnClickListener mPositiveButtonListener;
		public String mNegativeButtonText;
		public View.OnClickListener mNegativeButtonListener;
		public boolean mCancelable = true;

		GridParams(Context context) {
			mContext = context;
		}
	}

}
