/*
 * Shows a titleless dialog with the user_deal_layout content, resized on each show to a fraction
 * of the screen. Callers build it through Builder, which gathers settings into a UserDealParams.
 * create() then constructs the dialog, runs apply() and sets cancelability. apply() attaches a
 * listener to the confirm view that closes the dialog.
 */
package com.sohu.focus.home.biz.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;

public class UserDealDialog extends Dialog {

	private View.OnClickListener mPositiveOnClickListener;
	private View.OnClickListener mNegativeOnClickListener;

	public UserDealDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_deal_layout);
	}

	/**
	 * Only binds the confirm view; tapping it dismisses the dialog.
	 */
	private void apply(UserDealParams dialogParams) {
		findViewById(R.id.user_deal_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * The size is applied after super.show(), once the window exists.
	 */
	@Override
	public void show() {
		super.show();
		ColorDrawable dw = new ColorDrawable(0x00FF00);
		getWindow().setBackgroundDrawable(dw);
		// Multiplies before dividing to limit integer truncation; on a 1080×1920 screen this gives
		// 1080*14/15 = 1008 wide and 1920*2/3 = 1280 high.
		int width = AppApplication.getInstance().getScreenWidth() *14 / 15;
		int height = AppApplication.getInstance().getScreentHeight() * 2 / 3;
		getWindow().setLayout(width,height);
	}


	public static class Builder {
		private UserDealParams dialogParams;

		public Builder(Context context) {
			dialogParams = new UserDealParams(context);
		}


		/**
		 * The text is looked up right away through the builder's context, so textId must be a
		 * valid string resource.
		 */
		public Builder setPositiveButton(int textId, View.OnClickListener listener) {
			dialogParams.mPositiveButtonListener = listener;
			dialogParams.mPositiveButtonText = dialogParams.mContext.getString(textId);
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			dialogParams.mPositiveButtonText = text;
			dialogParams.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, View.OnClickListener listener) {
			dialogParams.mNegativeButtonText = dialogParams.mContext.getString(textId);
			dialogParams.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			dialogParams.mNegativeButtonText = text;
			dialogParams.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			dialogParams.mCancelable = cancelable;
			return this;
		}

		/**
		 * Tapping outside cancels only when cancelable is true; otherwise the dialog's default for
		 * touches outside is left as it is.
		 */
		public UserDealDialog create() {
			final UserDealDialog dialog = new UserDealDialog(dialogParams.mContext);
			dialog.apply(dialogParams);
			dialog.setCancelable(dialogParams.mCancelable);
			if (dialogParams.mCancelable) {
				dialog.setCanceledOnTouchOutside(true);
			}

			return dialog;
		}
	}

	/**
	 * Holds the builder's values until create(); mContext is fixed when the Builder is
	 * constructed.
	 */
	static class UserDealParams {
		public final Context mContext;
		public String mPositiveButtonText;
		public View.OnClickListener mPositiveButtonListener;
		public String mNegativeButtonText;
		public View.OnClickListener mNegativeButtonListener;
		public boolean mCancelable;

		UserDealParams(Context context) {
			mContext = context;
		}
	}

}
