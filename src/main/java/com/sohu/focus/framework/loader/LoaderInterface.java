/*
 * Shared callback and constant types for loaders: a string listener with separate fresh-response,
 * cached-response and error callbacks, and an extra request-method code.
 */
package com.sohu.focus.framework.loader;

import com.android.volley.Request;

/**
 *  Loader接口
 *
 */
public interface LoaderInterface {
	
	/**
	 *  扩展接口，返回string
	 *
	 */
	public interface StringResponseListener {
		public void onResponse(String response, long lastUpdateTime);
		public void onCache(String response, long lastUpdateTime);
		public void onError(FocusResponseError.CODE errorCode);
	}
	
	/**
	 * 类似于Request.Method的枚举, 为了扩展多种请求, 如在Request.Method中增加UPLOAD
	 *
	 */
	public interface RequestMethod extends Request.Method {
		/**
		 * An extra method code that sits alongside the codes inherited from Request.Method.
		 */
		public static final int UPLOAD = 8;
	}
}
