/*
 * Collapses Volley request errors into a small enum, so callers can branch on a code instead of
 * testing exception classes.
 */
package com.sohu.focus.framework.loader;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.sohu.focus.framework.util.LogUtils;

/**
 *  简化后的错误类型
 *
 */
public class FocusResponseError {
	
	public enum CODE {
		AuthFailureError,NetworkError,NoConnectionError,ParseError,ServerError,TimeoutError
	};
	
	/**
	 * Maps a VolleyError to its CODE by testing its runtime class in a fixed order, and prints the
	 * stack trace first when debug logging is on.
	 */
	public static CODE getErrorCode(VolleyError error) {
		
		if(LogUtils.DEBUG)
			error.printStackTrace();

		CODE code = null;
		
		// NoConnectionError is tested before NetworkError because Volley declares it as a subclass
		// of NetworkError; swapping the two would report every no-connection failure as
		// NetworkError.
		if(error instanceof AuthFailureError) {
			code = CODE.AuthFailureError;
		} else if(error instanceof NoConnectionError) {
			code = CODE.NoConnectionError;
		} else if (error instanceof NetworkError) {
			code = CODE.NetworkError;
		} else if (error instanceof ParseError) {
			code = CODE.ParseError;
		} else if (error instanceof ServerError) {
			code = CODE.ServerError;
		} else if (error instanceof TimeoutError) {
			code = CODE.TimeoutError;
		}
		
		// Null when the error matches none of the six classes, for example a plain VolleyError, so
		// callers must handle a null code.
		return code;
	}
}
