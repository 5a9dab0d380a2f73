/*
 * Fetches the business constants from the server and keeps them twice: as a JSON string in the
 * user preferences and as an object on the application. Each start intent sends one request. A
 * reply with error code 1 or a network error sends another request, but only while no constants
 * are stored yet. All requests of a service instance share one counter that is capped at 20.
 */
package com.sohu.focus.home.biz.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.ConstantsBean;
import com.sohu.focus.home.biz.utils.AccountManager;
import com.sohu.focus.home.biz.utils.UrlUtils;

/**
 * 获取业务常量
 * 
 */
public class GetConstants extends IntentService {

	public GetConstants() {
		super("GetConstants");
	}

	public GetConstants(String name) {
		super(name);
	}

	private ObjectMapper jsonMapper = new ObjectMapper();
	
	ResponseListener<ConstantsBean> getConstantsListener = new ResponseListener<ConstantsBean>() {

		@Override
		public void loadFinish(ConstantsBean response, long dataTime) {
			// Error code 1 is handled as a failed reply and retried at once, but only when nothing
			// was stored before, so an older saved copy is kept instead.
			if(response.getErrorCode() == 1) {
				if (TextUtils.isEmpty(AccountManager.getInstance()
						.getBizConstants())) {
					getConstants();
				} 
			} else {
				try {
					// The bean is written out with Jackson so the preference string can later be
					// read back into the same type; if writing fails, neither copy is updated.
					String json = jsonMapper.writeValueAsString(response);
					AccountManager.getInstance().setBizConstants(json);
					AppApplication.getInstance().setBizConstants(response);
					LogUtils.i(" bizconstants saved");
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				}
			}
			
		}

		@Override
		public void loadFromCache(ConstantsBean cacheResponse, long dataTime) {
		}

		@Override
		public void loadError(FocusResponseError.CODE errorCode) {
			// A network error retries after 2000 ms on the application's handler, again only while
			// no constants are stored.
			if (TextUtils.isEmpty(AccountManager.getInstance()
					.getBizConstants())) {
				AppApplication.getInstance()
						.getHandler()
						.postDelayed(new Runnable() {

							@Override
							public void run() {
								getConstants();
							}
						}, 2000);
			}
		}
	};

	/**
	 * Counts every request this instance sends, the first one and every retry alike.
	 */
	private int requestCount;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		getConstants();
	}

	private void getConstants() {
		// The count rises before the check, so the 21st call sends nothing and the retries end
		// there.
		requestCount++;
			if (requestCount <= 20) {
				new Request<Object>(this)
						.url(UrlUtils.getUrlConstants())
						.method(Method.GET)
						.cache(false)
						.listener(getConstantsListener).clazz(ConstantsBean.class).exec();
		}
	}

}
