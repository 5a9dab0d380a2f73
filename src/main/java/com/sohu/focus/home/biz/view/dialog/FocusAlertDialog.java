/*
 * Two-step dialog: the Builder fills an AlertParams with title, message, button texts, listeners
 * and a cancelable flag, and create makes the dialog, binds those values to the layout and applies
 * the flag. Parts left null are hidden, and each shown button dismisses the dialog before running
 * its listener.
 */
package com.sohu.focus.home.biz.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;

/**
 * 通用提示框：标题、内容和一到两个按钮；点击按钮先关闭对话框，再调用该按钮的监听（可为null）
 */
public class FocusAlertDialog extends Dialog {

	public FocusAlertDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.focus_alert_dialog);
	}

	/**
	 * 没有标题或按钮文字的部分隐藏
	 */
	private void apply(AlertParams dialogParams) {
		TextView title = (TextView) findViewById(R.id.focus_dialog_title);
		// A null title hides the title view; an empty string still shows an empty one.
		if (dialogParams.mTitle != null) {
			title.setText(dialogParams.mTitle);
		} else {
			title.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.focus_dialog_message)).setText(dialogParams.mMessage);
		bindButton((Button) findViewById(R.id.focus_dialog_positive),
				dialogParams.mPositiveButtonText, dialogParams.mPositiveButtonListener);
		bindButton((Button) findViewById(R.id.focus_dialog_negative),
				dialogParams.mNegativeButtonText, dialogParams.mNegativeButtonListener);
	}

	private void bindButton(Button button, String text, final View.OnClickListener listener) {
		// A button with no text is hidden, so a dialog built without buttons can be closed only by
		// cancelling, which mCancelable allows by default.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the listener runs with this dialog already closed, so it
				// can open another dialog or finish the activity.
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public static class Builder {
		private AlertParams dialogParams;

		public Builder(Context context) {
			dialogParams = new AlertParams(context);
		}

		public Builder setTitle(String title) {
			dialogParams.mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			dialogParams.mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int textId, View.OnClickListener listener) {
			// The text id is turned into a string at once, using the builder's context.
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

		public FocusAlertDialog create() {
			// Each create call makes a new dialog from the same params, so one builder can produce
			// several identical dialogs.
			FocusAlertDialog dialog = new FocusAlertDialog(dialogParams.mContext);
			dialog.apply(dialogParams);
			dialog.setCancelable(dialogParams.mCancelable);
			return dialog;
		}
	}

	static class AlertParams {
		public final Context mContext;
		public String mTitle;
		public String mMessage;
		public String mPositiveButtonText;
		public View.OnClickListener mPositiveButtonListener;
		public String mNegativeButtonText;
		public View.OnClickListener mNegativeButtonListener;
		/**
		 * Cancelable unless setCancelable(false) is called.
		 */
		public boolean mCancelable = true;

		AlertParams(Context context) {
			mContext = context;
		}
	}

}
