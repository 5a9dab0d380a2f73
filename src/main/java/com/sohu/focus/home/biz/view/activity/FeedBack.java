/*
 * Collects a free-text suggestion and posts it to the feedback URL. A text watcher keeps a
 * remaining-characters counter against a 200-character budget. The submit listener disables the
 * button until the request answers. A reply with error code 0 shows a toast and closes the screen,
 * and a network error shows a toast and re-enables the button so the user can try again.
 */
package com.sohu.focus.home.biz.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.FeedbackUtil;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.base.BaseActivity;

/***
 * 意见反馈等界面
 *
 */
public class FeedBack extends BaseActivity {
	private static final String CURRENT = "AdviceActivity";
	
	private EditText mAdviceEdit;
	private TextView mLeftCount;
	private Button mSubmitBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_layout);
		initTitle();
		initView();
	}
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.showLeftImg();
		mTitleHelper.showMiddleMainTxt();
		mTitleHelper.setMiddleMainText(getResources().getString(R.string.feedback));
	}
	
	private void initView(){
		mAdviceEdit = (EditText)findViewById(R.id.advice_edit);
		mLeftCount = (TextView)findViewById(R.id.advice_left_count);
		mSubmitBtn = (Button)findViewById(R.id.advice_submit_button);
		mAdviceEdit.addTextChangedListener(new TextListener());
		mSubmitBtn.setOnClickListener(new SubmitListener());
	}
	
	private class SubmitListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The button waits for the answer, so one tap sends one suggestion.
			mSubmitBtn.setEnabled(false);
			// The body is built by getUrFeedBackParam from the text as it stands at tap time;
			// nothing checks for empty or overlong text before sending.
			new Request<FeedbackUtil>(FeedBack.this)
					.url(UrlUtils.getUrlFeedBack())
					.method(Method.POST)
					.postContent(UrlUtils.getUrFeedBackParam(mAdviceEdit.getText().toString()))
					.cache(false).clazz(FeedbackUtil.class)
					.listener(new ResponseListener<FeedbackUtil>() {
						@Override
						public void loadFromCache(FeedbackUtil cacheResponse,
								long dataTime) {
						}

						@Override
						public void loadFinish(FeedbackUtil response, long dataTime) {
							// The button comes back on every reply, so a null response or a
							// non-zero code leaves the user on the form with no message.
							mSubmitBtn.setEnabled(true);
							if(response!=null){
								if(response.getErrorCode()==0){
									Toast.makeText(FeedBack.this, "反馈意见提交成功", Toast.LENGTH_LONG)
									.show();
									finish();
								}
							}
						}

						@Override
						public void loadError(FocusResponseError.CODE errorCode) {
							mSubmitBtn.setEnabled(true);
							CommonUtils.netErrorTost(errorCode);
						}
					}).exec();

			
		}

	}
	
	private class TextListener implements TextWatcher {

		/**
		 * Holds the latest text from onTextChanged, which runs before afterTextChanged for the
		 * same edit, so it is already set when afterTextChanged reads it.
		 */
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable s) {
			// Counts down from 200, so 150 characters show 50; at exactly 200 left is 0 and above
			// 200 it goes negative, and both cases show 0.
			int left = 200 - temp.length();
			if(left > 0){
				mLeftCount.setText(left+"");
			}else{
				mLeftCount.setText("0");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;

		}
	}
}
