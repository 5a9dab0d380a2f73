/*
 * Builds a business request with chained setters. If caching is on and not forced, exec first
 * passes a stored, still fresh copy of an earlier reply to loadFromCache. It then always sends the
 * network request through the shared Volley queue. Replies are parsed on Volley's worker thread
 * into clazz, and the top-level errorCode is read as well. On delivery, a reply with errorCode 0
 * is saved to a file named by the MD5 of the URL, code 2000 messages the application handler, and
 * loadFinish gets the parsed object. HttpRequest copies the builder fields when it is created.
 */
package com.sohu.focus.home.biz.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.framework.util.MD5;
import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.utils.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务请求：GET(0) / POST(1)，返回的 json 解析为 clazz。
 * cache(true) 时先把未过期(expiredTime 内)的缓存交给 loadFromCache，再照常请求网络，
 * 网络结果(errorCode 为 0)写回缓存；force(true) 不读缓存。
 */
public class Request<T> {

	/** 账号在其他设备登录 */
	public static final int ERROR_CODE_CONFLICT = 2000;

	/**
	 * One mapper serves both the cache and network parsing, from the caller's thread and Volley's
	 * worker thread; unknown JSON fields are skipped instead of failing the parse.
	 */
	private static final ObjectMapper mMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private Context mContext;
	private String mUrl;
	/**
	 * Takes Volley's method codes, as the method() doc says: 0 for GET, 1 for POST.
	 */
	private int mMethod = com.android.volley.Request.Method.GET;
	private String mPostContent;
	private String mCookies;
	private boolean mCache;
	/**
	 * Fresh cache lasts 12 hours unless expiredTime sets another length.
	 */
	private long mExpiredTime = UrlUtils.getExpiredTime_12Hour();
	private boolean mForce;
	private Class<?> mClazz;
	private ResponseListener<?> mListener;

	public Request(Context context) {
		// Only the application context is kept, because the queue and cache directory outlive the
		// calling screen.
		mContext = context.getApplicationContext();
	}

	public Request<T> url(String url) {
		mUrl = url;
		return this;
	}

	/**
	 * 0: GET, 1: POST
	 */
	public Request<T> method(int method) {
		mMethod = method;
		return this;
	}

	/**
	 * POST 的表单内容，如 "order_no=1&cost=2"
	 */
	public Request<T> postContent(String content) {
		mPostContent = content;
		return this;
	}

	/**
	 * 以 Cookie 头发送，如 "ppinf=..;pprdig=.."
	 */
	public Request<T> setCookies(String cookies) {
		mCookies = cookies;
		return this;
	}

	public Request<T> cache(boolean cache) {
		mCache = cache;
		return this;
	}

	/**
	 * 缓存有效期(毫秒)
	 */
	public Request<T> expiredTime(long expiredTime) {
		mExpiredTime = expiredTime;
		return this;
	}

	/**
	 * true 时不读缓存，直接请求网络
	 */
	public Request<T> force(boolean force) {
		mForce = force;
		return this;
	}

	public Request<T> clazz(Class<?> clazz) {
		mClazz = clazz;
		return this;
	}

	public Request<T> listener(ResponseListener<?> listener) {
		mListener = listener;
		return this;
	}

	/**
	 * 发出请求，可重复调用
	 */
	public void exec() {
		if (mCache && !mForce) {
			// The cache file is read and parsed right here on the thread that calls exec; only the
			// loadFromCache callback is posted to the main thread.
			loadCache();
		}
		// A new HttpRequest snapshots the current builder fields, which is what lets exec be
		// called again.
		HttpRequest request = new HttpRequest();
		// Volley's own HTTP cache is off, so the file cache in this class is the only cache.
		request.setShouldCache(false);
		RequestLoader.getInstance(mContext).addRequest(request);
	}

	/**
	 * 缓存文件以 url 的 MD5 命名，文件修改时间即保存时间
	 */
	private File getCacheFile(String url) {
		File dir = new File(mContext.getCacheDir(), "http");
		dir.mkdirs();
		// The key is the URL alone, so different postContent sent to the same URL share one cache
		// file.
		return new File(dir, MD5.string2MD5(url));
	}

	/**
	 * 未过期的缓存在主线程交给 loadFromCache
	 */
	private void loadCache() {
		final File file = getCacheFile(mUrl);
		// lastModified returns 0 for a missing file; the exists check below covers that case.
		final long savedTime = file.lastModified();
		// Example: with 12 hours, that is 43,200,000 ms; a file saved 43,199,999 ms ago is used,
		// and one saved 43,200,000 ms ago is skipped.
		if (!file.exists() || System.currentTimeMillis() - savedTime >= mExpiredTime) {
			return;
		}
		try {
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int off = 0, n;
				// A single read may return fewer bytes than asked for, so the loop runs until the
				// array is full or the stream ends.
				while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
					off += n;
				}
			} finally {
				in.close();
			}
			// Jackson's parse errors are IOExceptions, so a corrupt cache file is only logged, and
			// the network request still goes out.
			final Object cached = mMapper.readValue(new String(data, "UTF-8"), mClazz);
			final ResponseListener<Object> listener = getListener();
			// Posted before the network request is queued, and Volley delivers on the same main
			// looper, so this callback runs before loadFinish for the same exec.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					if (listener != null) {
						listener.loadFromCache(cached, savedTime);
					}
				}
			});
		} catch (IOException e) {
			LogUtils.i("read cache failed " + e.getMessage());
		}
	}

	private void saveCache(String url, String text) {
		try {
			FileOutputStream out = new FileOutputStream(getCacheFile(url));
			try {
				// The whole file is overwritten, and its new modification time becomes the save
				// time that loadCache checks for expiry.
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtils.i("save cache failed " + e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private ResponseListener<Object> getListener() {
		// Unchecked: the listener's real type argument is lost at runtime, so whatever clazz
		// produced is passed in.
		return (ResponseListener<Object>) mListener;
	}

	/**
	 * 网络返回：原文、errorCode 与解析结果
	 */
	private static class Result {
		/**
		 * text keeps the reply exactly as received, and that raw text is what gets cached.
		 */
		String text;
		int errorCode;
		Object data;
	}

	/**
	 * Volley 请求，在工作线程解析，在主线程回调
	 */
	private class HttpRequest extends com.android.volley.Request<Result> {

		/**
		 * These fields copy the builder at construction, so later builder changes do not affect
		 * this request.
		 */
		private final ResponseListener<Object> listener = getListener();
		private final String url = mUrl;
		private final boolean cache = mCache;
		private final String postContent = mPostContent;
		private final String cookies = mCookies;
		private final Class<?> clazz = mClazz;

		HttpRequest() {
			// No error listener is given to Volley, because errors are handled in the deliverError
			// override below.
			super(mMethod, mUrl, null);
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> headers = new HashMap<String, String>();
			// No Cookie header is sent when cookies were never set.
			if (cookies != null) {
				headers.put("Cookie", cookies);
			}
			return headers;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			if (postContent == null) {
				// Without content, Volley's default body is used, which it builds from getParams;
				// getParams is not overridden here.
				return super.getBody();
			}
			try {
				// Sent as UTF-8 bytes under Volley's default form-urlencoded content type, which
				// matches content such as "order_no=1&cost=2".
				return postContent.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				return postContent.getBytes();
			}
		}

		@Override
		protected Response<Result> parseNetworkResponse(NetworkResponse response) {
			try {
				Result result = new Result();
				result.text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				JsonNode root = mMapper.readTree(result.text);
				// path gives a missing node when the key is absent, and asInt on it returns 0, so
				// a reply without errorCode counts as success; {"errorCode":2000} gives 2000.
				result.errorCode = root.path("errorCode").asInt();
				// Binds from the tree already parsed instead of parsing the text a second time.
				result.data = mMapper.treeToValue(root, clazz);
				return Response.success(result, null);
			} catch (Exception e) {
				// Any failure, including a non-JSON reply, becomes a ParseError and reaches
				// deliverError.
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(Result result) {
			// Only successful replies are stored, so an error reply never replaces a good cached
			// one.
			if (cache && result.errorCode == 0) {
				saveCache(url, result.text);
			}
			if (result.errorCode == ERROR_CODE_CONFLICT) {
				// The conflict message is sent first, and the listener below is still called with
				// the parsed data.
				AppApplication.getInstance().getHandler().sendEmptyMessage(ERROR_CODE_CONFLICT);
			}
			if (listener != null) {
				// Called for every parsed reply, including non-zero error codes, so callers check
				// errorCode themselves.
				listener.loadFinish(result.data, System.currentTimeMillis());
			}
		}

		@Override
		public void deliverError(VolleyError error) {
			if (listener != null) {
				listener.loadError(FocusResponseError.getErrorCode(error));
			}
		}
	}
}
