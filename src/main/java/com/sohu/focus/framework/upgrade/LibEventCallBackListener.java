/*
 * Generic callback that passes a result object together with an integer code.
 */
package com.sohu.focus.framework.upgrade;

public interface LibEventCallBackListener {
	void onEventResult(Object result, int code);
}
