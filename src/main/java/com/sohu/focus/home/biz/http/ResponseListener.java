/*
 * Callbacks for the biz Request: each exec gives at most one loadFromCache, then loadFinish or
 * loadError for the network reply.
 */
package com.sohu.focus.home.biz.http;

import com.sohu.focus.framework.loader.FocusResponseError;

/**
 * 请求结果回调，均在主线程
 */
public interface ResponseListener<T> {

	/**
	 * 网络返回并解析完成，dataTime 为收到的时间
	 */
	void loadFinish(T response, long dataTime);

	/**
	 * 缓存中未过期的数据，dataTime 为缓存保存的时间；之后网络结果仍会通过 loadFinish 返回
	 */
	void loadFromCache(T cacheResponse, long dataTime);

	void loadError(FocusResponseError.CODE errorCode);
}
