/*
 * Maps the reply for obtaining or refreshing an access token: the user id, the token text and its
 * lifetime in seconds.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 获取或刷新 access token 的返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetTokenBean extends BaseResponse {

	private TokenData data;

	public TokenData getData() {
		return data;
	}

	public void setData(TokenData data) {
		this.data = data;
	}

	/**
	 * 用户 id、token 及其有效期
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TokenData {
		/**
		 * A long, so large ids bind without overflow; it is 0 when absent.
		 */
		private long focusUid;
		private String accessToken;
		// 有效期，单位秒
		private long expireIn;

		public long getFocusUid() {
			return focusUid;
		}

		public void setFocusUid(long focusUid) {
			this.focusUid = focusUid;
		}

		public String getAccessToken() {
			return accessToken;
		}

		public void setAccessToken(String accessToken) {
			this.accessToken = accessToken;
		}

		/**
		 * In seconds, so multiply by 1000 before comparing with System.currentTimeMillis; 7200
		 * means 7,200,000 ms, which is two hours.
		 */
		public long getExpireIn() {
			return expireIn;
		}

		public void setExpireIn(long expireIn) {
			this.expireIn = expireIn;
		}
	}
}
