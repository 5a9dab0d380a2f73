/*
 * Asks the server for a new access token and saves the returned token, user id and expiry through
 * AccountManager. Only an intent whose "token_request_type" extra equals the refresh value starts
 * a request; any other intent does nothing. A reply with error code 1 retries at once, and a
 * network error retries after 2000 ms. Both retry only while no token is stored and a refresh has
 * been made. Every request counts against a shared cap of 40.
 */
package com.sohu.focus.home.biz.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.GetTokenBean;
import com.sohu.focus.home.biz.utils.AccountManager;
import com.sohu.focus.home.biz.utils.UrlUtils;

/**
 * 获取token
 * 
 */
public class RefreshToken extends IntentService {

	/**
	 * Values for the "token_request_type" intent extra; onHandleIntent acts only on the refresh
	 * value.
	 */
	public static String TOKEN_REQUEST_GET_TOKEN = "get_token";
	public static String TOKEN_REQUEST_REFRESH_TOKEN = "refresh_token";
	
	public RefreshToken() {
		super("RefreshToken");
	}

	public RefreshToken(String name) {
		super(name);
	}
	
	/**
	 * Set to 1 by refreshToken; both retry paths check it, so they only ever repeat a refresh.
	 */
	private int requestType = 0;
	
	ResponseListener<GetTokenBean> mAccessTokenListener = new ResponseListener<GetTokenBean>() {

		@Override
		public void loadFinish(GetTokenBean response, long dataTime) {
			LogUtils.i("getTokenSucceed........" + response.getErrorCode() +  "......" + response.getErrorMessage());
			// Error code 1 counts as failure; the refresh is repeated at once only if no token is
			// saved yet.
			if (response.getErrorCode() == 1) {
				if (TextUtils.isEmpty(AccountManager.getInstance()
						.getAccessToken()) && requestType == 1 ) {
					refreshToken();
				}
			} else {
				long uid = response.getData().getFocusUid();
				String token = response.getData().getAccessToken();
				long expireTime = response.getData().getExpireIn();
				
				AccountManager.getInstance().setAccessToken(token);
				AccountManager.getInstance().setUid(String.valueOf(uid));
				// expire_in is added to the current time in seconds, so the stored expiry is an
				// absolute epoch second; for example, 86400 stores a time one day after now, which
				// AccountManager's expiry checks compare against.
				AccountManager.getInstance().setExpireTime(System.currentTimeMillis()/1000 + expireTime);
			}
		}

		@Override
		public void loadFromCache(GetTokenBean cacheResponse, long dataTime) {
		}

		@Override
		public void loadError(FocusResponseError.CODE errorCode) {
			LogUtils.i("getTokenError........" + errorCode);
			// The delay spaces out retries after a network error; nothing is retried once a token
			// is stored.
			if (TextUtils.isEmpty(AccountManager.getInstance()
					.getAccessToken())) {
				AppApplication.getInstance()
						.getHandler()
						.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (requestType == 1) {
									refreshToken();
								}
							}
						}, 2000);
			}
		}
	};

	/**
	 * Shared by the first request and every retry of this instance.
	 */
	private int requestCount;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (TOKEN_REQUEST_REFRESH_TOKEN.equals(intent.getStringExtra("token_request_type"))) {
			refreshToken();
		}
	}

	private void refreshToken() {
		requestType = 1;
		// The count rises before the check, so the 41st call and every later one send nothing.
		requestCount++;
			if (requestCount <= 40) {
				new Request<Object>(this)
						.url(UrlUtils.getUrlRefreshToken()).method(Method.GET)
						.cache(false)
						.listener(mAccessTokenListener).clazz(GetTokenBean.class).exec();
		}
	}

}
