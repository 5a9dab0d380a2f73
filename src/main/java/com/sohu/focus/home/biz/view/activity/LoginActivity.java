/*
 * Runs the phone-number login screen, which requests an SMS code and then logs in with two chained
 * requests. The first request posts the phone number and code and gets back the ppinf and pprdig
 * cookie values. The second sends those values as a cookie to fetch the access token, which
 * AccountManager stores before HomeActivity opens. Text watchers turn each button on or off by
 * attaching or removing its click listener and swapping its background. The checkbox listener and
 * the code watcher share mIsChecked and mIsTextOk to choose the confirm button's look. After a
 * code is sent, a Timer thread counts down and hands each count to a main-thread Handler, which
 * updates the button text.
 */
package com.sohu.focus.home.biz.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.BaseResponse;
import com.sohu.focus.home.biz.model.GetTokenBean;
import com.sohu.focus.home.biz.model.LoginCookie;
import com.sohu.focus.home.biz.utils.AccountManager;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.sohu.focus.home.biz.view.dialog.FocusAlertDialog;
import com.sohu.focus.home.biz.view.dialog.UserDealDialog;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private EditText phonenumET;
	private EditText codeET;
	
	private TextView sendcodeBtn;
	private TextView confirmBtn;
	/**
	 * Seconds left before a new code can be requested. It is decremented on the timer thread and
	 * reset to 60 by the handler once it drops below zero.
	 */
	private int countNumber = 60;
	private Timer mTimer;
	
	private ProgressDialog mProgressDialog;
	
	private TextView mUserDeal;
	private CheckBox mCheck;
	
	/**
	 * Mirrors the agreement checkbox and starts as true, so only unticking it blocks the confirm
	 * action.
	 */
	private boolean mIsChecked;
	
	/**
	 * Set only by the code watcher. It is true while the code is non-empty and the phone field
	 * holds exactly 11 characters, and the checkbox listener reads it to decide whether ticking
	 * may restore the active look.
	 */
	private boolean mIsTextOk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		
		// The extra defaults to 0, so the offline dialog appears only when the launching intent
		// carries the conflict code.
		int code = this.getIntent().getIntExtra("conflict",0);
		if (code == Request.ERROR_CODE_CONFLICT) {
		    showConflictDialog();
		}
	}
	private void initView() {
		mIsChecked = true;
		mIsTextOk = false;
		mProgressDialog=new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading));
		
		phonenumET = (EditText) findViewById(R.id.phonenum);
		codeET = (EditText) findViewById(R.id.code);
		
		sendcodeBtn = (TextView) findViewById(R.id.sendcode);
		confirmBtn = (TextView) findViewById(R.id.confirm);
		
		// The send-code button gets no click listener here. The watcher attaches one only once 11
		// characters are typed, so the sendcode branch of onClick can run only after that.
		phonenumET.addTextChangedListener(mTextWatcher);
		codeET.addTextChangedListener(mTextWatcherCode);
		
		mUserDeal = (TextView) findViewById(R.id.login_deal_text);
		mUserDeal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showUserDeal();
			}
		});
		
		mCheck = (CheckBox) findViewById(R.id.login_deal_check);
		mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIsChecked = isChecked;
				// Ticking or unticking changes only the confirm button's background, not its
				// listener, so an unticked box is caught by the toast in onClick instead.
				if (isChecked) {
					if(mIsTextOk) {
						confirmBtn.setBackgroundResource(R.drawable.selector_red_corners_button);
					}
				} else {
					confirmBtn.setBackgroundResource(R.drawable.selector_disable_corners_button);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons share this listener, and each case checks its inputs in order, stopping at
		// the first failure with a toast.
		switch(v.getId()) {
		case R.id.sendcode:
			if(TextUtils.isEmpty(phonenumET.getText())) {
				CommonUtils.makeLongToast("请输入手机号码");
				break;
			}
			if(!CommonUtils.isMobile(phonenumET.getText().toString())) {
				CommonUtils.makeLongToast("您输入的手机号码不合规格，请重新输入");
				break;
			}
			// Forces the keyboard onto the code field so the user can type the SMS code right
			// away.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(codeET, InputMethodManager.SHOW_FORCED);
			requestVerificationCode();
			break;
		case R.id.confirm:
		    if(TextUtils.isEmpty(phonenumET.getText())) {
                CommonUtils.makeLongToast("请输入手机号码");
                break;
            }
            if(TextUtils.isEmpty(codeET.getText())) {
                CommonUtils.makeLongToast("请输入验证码");
                break;
            }
			if (!mIsChecked) {
				CommonUtils.makeLongToast("请您同意注册协议");
			} else {
			    requestCookie();
			}	
			break;
		}
	}
	
	private void showConflictDialog() {
        // Skipped while the activity is finishing, and any exception from showing the dialog is
        // swallowed so it cannot stop the screen from starting.
        if(!isFinishing()) {
            try {
                new FocusAlertDialog.Builder(this)
                        .setTitle("下线通知")
                        .setMessage("检测到该帐号已在其它设备中登录，请您确认帐号信息安全")
                        .setPositiveButton(R.string.confirm, null)
                        .create()
                        .show();
            } catch (Exception e) {
            }
        }
    }
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		private CharSequence temp;
		
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// The length test in afterTextChanged reads this captured sequence, not its own
			// argument.
			temp = s;
		}
		
		public void afterTextChanged(Editable s) {
			// Only exactly 11 characters enables sending. At 11 the keyboard is hidden, and any
			// other length, such as 10 or 12, removes the listener again.
			if(temp.length()==11){
				CommonUtils.softKeyWordShow(false, LoginActivity.this, phonenumET);
				sendcodeBtn.setBackgroundResource(R.drawable.selector_red_corners_button);
				sendcodeBtn.setOnClickListener(LoginActivity.this);
			}else{
				sendcodeBtn.setBackgroundResource(R.drawable.selector_disable_corners_button);
				sendcodeBtn.setOnClickListener(null);
			}
		}
	};
	private TextWatcher mTextWatcherCode = new TextWatcher() {
        
        private CharSequence temp;
        
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            temp = s;
        }
        
        public void afterTextChanged(Editable s) {
            // This is recomputed only when the code field changes, because the phone watcher never
            // touches the confirm button. A 6-character code also hides the keyboard, but any
            // non-empty code enables confirm.
            if(temp.length()>0 && phonenumET.getText().toString().length() == 11){
                if (temp.length() == 6) {
                    CommonUtils.softKeyWordShow(false, LoginActivity.this, codeET);
                }
                mIsTextOk = true;
                if(mIsChecked){
                    confirmBtn.setBackgroundResource(R.drawable.selector_red_corners_button);
                }
                confirmBtn.setOnClickListener(LoginActivity.this);
            }else{
            	mIsTextOk = false;
                confirmBtn.setBackgroundResource(R.drawable.selector_disable_corners_button);
                confirmBtn.setOnClickListener(null);
            }
        }
    };
	
	private void requestCookie() {
        // The progress dialog stays up through both requests when the first succeeds. Each failure
        // path dismisses it, and so does the success path in requestLogin.
        mProgressDialog.show();
	    new Request<LoginCookie>(LoginActivity.this)
	    .url(UrlUtils.getLoginUrl(phonenumET.getText().toString(), codeET.getText().toString()))
        .cache(false)
        .clazz(LoginCookie.class)
        .method(Method.POST)
        .listener(new ResponseListener<LoginCookie>() {
            @Override
            public void loadFromCache(LoginCookie response, long cacheTime) {

            }

            @Override
            public void loadFinish(LoginCookie response, long cacheTime) {
                // An error code of 0 means success, and the cookie data goes straight into the
                // token request.
                if (response.getErrorCode() == 0) {
                    requestLogin(response.getData());
                } else {
                    mProgressDialog.dismiss();
                    CommonUtils.showRequestCookieError(response.getErrorCode(), LoginActivity.this);
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                mProgressDialog.dismiss();
                CommonUtils.netErrorTost(errorCode);
            }
        }).exec();
	}
	
	@SuppressWarnings("unchecked")
	private void requestLogin(final LoginCookie.Cookie cookie) {
	    // Builds a header of the form "ppinf=<value>;pprdig=<value>". The same two values are also
	    // passed to the token URL.
	    String cooky = "ppinf=" + cookie.getPpinf() + ";" + "pprdig=" + cookie.getPprdig();
	    new Request<GetTokenBean>(this)
        .url(UrlUtils.getUrlGetToken(phonenumET.getText().toString(),cookie.getPpinf(),cookie.getPprdig()))
        .setCookies(cooky)
        .cache(false).clazz(GetTokenBean.class)
        .listener(new ResponseListener<GetTokenBean>() {
            @Override
            public void loadFromCache(GetTokenBean response, long cacheTime) {

            }

            @Override
            public void loadFinish(GetTokenBean response, long cacheTime) {
                if (response.getErrorCode() == 0) {
                    
                    AccountManager.getInstance().setUid(String.valueOf(response.getData().getFocusUid()));
                    AccountManager.getInstance().setPhone(phonenumET.getText().toString());
                    // Stored in seconds, so the millisecond clock is divided before the token's
                    // lifetime is added. For example, 5,000,000 ms becomes 5000 s, and an expireIn
                    // of 3600 gives 8600.
                    AccountManager.getInstance().setExpireTime(System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS
                            + response.getData().getExpireIn());
                    AccountManager.getInstance().setAccessToken(response.getData().getAccessToken());
                    // Runs only after the uid, phone, expiry and token have all been stored.
                    UrlUtils.init();
                    CommonUtils.makeToast("登录成功");
                    mProgressDialog.dismiss();
                    Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(i);
                    // Finishing removes the login screen, so going back from HomeActivity does not
                    // return here.
                    finish();
                } else {
                    mProgressDialog.dismiss();
                    CommonUtils.makeLongToast(response.getErrorMessage());
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                mProgressDialog.dismiss();
                CommonUtils.netErrorTost(errorCode);
            }
        }).exec();
	}
	
	/**
	 * Sends the phone number to the send-code URL. Only an error code of 0 starts the countdown,
	 * while -10 and every other error just show a toast and leave the button as it was.
	 */
	private void requestVerificationCode() {
		mProgressDialog.show();
		new Request<BaseResponse>(this).url(UrlUtils.getSendCodeUrl(phonenumET.getText().toString())).cache(false).clazz(BaseResponse.class)
				.listener(new ResponseListener<BaseResponse>() {

					@Override
					public void loadFromCache(BaseResponse response, long cacheTime) {
					}

					@Override
					public void loadFinish(BaseResponse response, long cacheTime) {
						mProgressDialog.dismiss();
						if (response.getErrorCode() == 0) {
							setCountDown();
							// setCountDown has already removed the click listener, and this line
							// makes the button look disabled to match.
							sendcodeBtn.setBackgroundResource(R.drawable.selector_disable_corners_button);
						} else if(response.getErrorCode() == -10) {
							mProgressDialog.dismiss();
							CommonUtils.makeLongToast("账号不存在，请重新登录");
						} else{
							CommonUtils.makeLongToast(response.getErrorMessage());
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();
						CommonUtils.netErrorTost(errorCode);
					}
				}).exec();
	}
	
	private void showUserDeal(){
		new UserDealDialog.Builder(this).setCancelable(true).create().show();
	}
	
	private void setCountDown(){
		// Removing the listener blocks repeat requests until the handler attaches a new one when
		// the count runs out.
		sendcodeBtn.setOnClickListener(null);
		sendcodeBtn.setText(countNumber + "秒后重新获取");
		// Cancels any earlier timer so that two tasks never decrement the shared counter at once.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// The first tick comes at once, so the text goes 60, 59, …, 0. The 61st tick sends -1,
		// which ends the countdown.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countNumber--;
				// The task runs on the timer's own thread, so it passes the count as the message's
				// what value to the Handler for the UI update.
				mHander.obtainMessage(countNumber).sendToTarget();
			}
		}, 0, 1000);
	}
		
	/**
	 * Created while the activity is constructed, so it handles messages on the thread that built
	 * the screen.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			int timeSeconds = msg.what;
			// A negative count ends the countdown. The handler stops the timer, restores the count
			// to 60 and re-enables the button with a listener that validates the number and sends
			// again.
			if (timeSeconds < 0) {
				mTimer.cancel();
				mTimer = null;
				countNumber = 60;
				sendcodeBtn.setBackgroundResource(R.drawable.selector_red_corners_button);
				sendcodeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(phonenumET.getText())) {
							CommonUtils.makeLongToast("别忘了填手机号啊喂！");
							return;
						}
						if (!CommonUtils.isMobile(phonenumET.getText().toString())) {
							CommonUtils.makeLongToast("请输入正确的手机号码！");
							return;
						}
						requestVerificationCode();
					}
				});
				sendcodeBtn.setText("获取验证码");
			} else {
				sendcodeBtn.setText(timeSeconds + "秒后重新获取");
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown ends with the screen.
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Drops any count messages still queued so handleMessage does not run against a destroyed
		// screen.
		mHander.removeCallbacksAndMessages(null);
	}
}
