/*
 * Sends one file plus plain text fields as a multipart/form-data POST through the shared
 * RequestLoader queue, and passes either the text reply or an error code to a
 * StringResponseListener. The setters only store values; exec copies them into a private
 * MultipartRequest, sets a 30 second timeout with no retry and no caching, and enqueues it. The
 * request builds its own body: one part per parameter, then the file part named "file", then the
 * closing boundary. All header and field text is UTF-8, and the file bytes are copied raw.
 */
package com.sohu.focus.framework.loader;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传：multipart/form-data 的 POST，文件字段名为 "file"，其余为普通表单字段
 * new UploadRequestLoader(context).rquestParams(map).file(file).listener(l).url(url).post().exec();
 */
public class UploadRequestLoader {

	/** 文件的表单字段名 */
	private static final String FILE_FIELD = "file";

	private Context mContext;
	/**
	 * rquestParams replaces this map rather than merging into it; a null map there means no text
	 * parts are written.
	 */
	private Map<String, String> mParams = new HashMap<String, String>();
	private File mFile;
	private LoaderInterface.StringResponseListener mListener;
	private String mUrl;
	/**
	 * No setter assigns any value other than POST.
	 */
	private int mMethod = Request.Method.POST;

	public UploadRequestLoader(Context context) {
		mContext = context;
	}

	public UploadRequestLoader rquestParams(Map<String, String> params) {
		mParams = params;
		return this;
	}

	public UploadRequestLoader file(File file) {
		mFile = file;
		return this;
	}

	public UploadRequestLoader listener(LoaderInterface.StringResponseListener listener) {
		mListener = listener;
		return this;
	}

	/**
	 * 上传结果不做缓存，仅保留接口
	 */
	public UploadRequestLoader cache(boolean cache) {
		// The argument is ignored; exec always turns caching off for uploads.
		return this;
	}

	public UploadRequestLoader url(String url) {
		mUrl = url;
		return this;
	}

	public UploadRequestLoader post() {
		mMethod = Request.Method.POST;
		return this;
	}

	public void exec() {
		// The parameter map and file are passed by reference, so changing the map after exec,
		// before Volley builds the body, changes what is sent.
		MultipartRequest request = new MultipartRequest(mMethod, mUrl, mParams, mFile, mListener);
		// 图片上传较慢，放宽超时且不重试(避免重复提交)
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		request.setShouldCache(false);
		RequestLoader.getInstance(mContext).addRequest(request);
	}

	/**
	 * 拼装 multipart 请求体的 Volley 请求，返回文本
	 */
	private static class MultipartRequest extends Request<String> {

		/**
		 * Fixed once per process when the class loads, so every upload in one run shares it; the
		 * Content-Type header and every part delimiter must use this same string.
		 */
		private static final String BOUNDARY = "----FocusFormBoundary" + System.currentTimeMillis();
		private static final String LINE = "\r\n";

		private Map<String, String> mParams;
		private File mFile;
		private LoaderInterface.StringResponseListener mListener;

		public MultipartRequest(int method, String url, Map<String, String> params, File file,
				final LoaderInterface.StringResponseListener listener) {
			// Volley errors are turned into FocusResponseError codes before they reach the
			// listener; a null listener drops them.
			super(method, url, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (listener != null) {
						listener.onError(FocusResponseError.getErrorCode(error));
					}
				}
			});
			mParams = params;
			mFile = file;
			mListener = listener;
		}

		@Override
		public String getBodyContentType() {
			return "multipart/form-data; boundary=" + BOUNDARY;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			// The whole body, file included, is built in memory, so a 5 MB image needs a buffer of
			// at least 5 MB plus the header text.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// getBody may only throw AuthFailureError, so a failure to read the file is wrapped in
			// one.
			try {
				if (mParams != null) {
					for (Map.Entry<String, String> entry : mParams.entrySet()) {
						// For key "a" and value "1" this writes "--BOUNDARY", CRLF, the
						// Content-Disposition line with name "a", an empty line, then "1" and
						// CRLF; a null value is sent as empty text.
						write(bos, "--" + BOUNDARY + LINE);
						write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE + LINE);
						write(bos, (entry.getValue() == null ? "" : entry.getValue()) + LINE);
					}
				}
				if (mFile != null) {
					// Guesses the type from the file extension only; an unknown extension gives
					// null, and the part then falls back to application/octet-stream.
					String type = URLConnection.guessContentTypeFromName(mFile.getName());
					write(bos, "--" + BOUNDARY + LINE);
					write(bos, "Content-Disposition: form-data; name=\"" + FILE_FIELD + "\"; filename=\"" + mFile.getName() + "\"" + LINE);
					write(bos, "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE + LINE);
					InputStream in = new FileInputStream(mFile);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							bos.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					// This CRLF ends the file bytes, so the closing delimiter starts on its own
					// line.
					write(bos, LINE);
				}
				// Written even with no params and no file, in which case the body holds only this
				// terminator.
				write(bos, "--" + BOUNDARY + "--" + LINE);
			} catch (IOException e) {
				// 文件读不到时无法上传
				throw new AuthFailureError("read upload file failed: " + e.getMessage());
			}
			return bos.toByteArray();
		}

		private static void write(ByteArrayOutputStream bos, String text) throws UnsupportedEncodingException {
			byte[] bytes = text.getBytes("UTF-8");
			bos.write(bytes, 0, bytes.length);
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String text;
			try {
				// Takes the charset from the Content-Type header, or UTF-8 if none is given; an
				// unsupported name falls back to the platform default below.
				text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				text = new String(response.data);
			}
			// A null cache entry means Volley never stores this reply.
			return Response.success(text, null);
		}

		@Override
		protected void deliverResponse(String response) {
			if (mListener != null) {
				// The time passed is when the reply is delivered, not a time from the server.
				mListener.onResponse(response, System.currentTimeMillis());
			}
		}
	}
}
