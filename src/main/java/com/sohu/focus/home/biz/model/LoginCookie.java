/*
 * Parsed reply of the SMS-code login, whose data part carries the two cookie values later
 * exchanged for an access token. Unknown JSON keys are ignored at both levels.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 短信验证码登录返回的 cookie
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginCookie extends BaseResponse {

	private Cookie data;

	public Cookie getData() {
		return data;
	}

	public void setData(Cookie data) {
		this.data = data;
	}

	/**
	 * 登录 cookie 的两部分，换取 access token 时使用
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Cookie {
		/**
		 * Both values are kept as the strings received; nothing here decodes or checks them.
		 */
		private String ppinf;
		private String pprdig;

		public String getPpinf() {
			return ppinf;
		}

		public void setPpinf(String ppinf) {
			this.ppinf = ppinf;
		}

		public String getPprdig() {
			return pprdig;
		}

		public void setPprdig(String pprdig) {
			this.pprdig = pprdig;
		}
	}
}
