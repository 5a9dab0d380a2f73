/*
 * Wraps PreferenceManager as a singleton for the signed-in account: uid, user name, access token,
 * expiry, login type, phone and the cached business constants. Most values are read from the user
 * store. Uid and user name fall back to the default store when the user store lacks the key.
 * Expiry checks compare epoch seconds.
 */
package com.sohu.focus.home.biz.utils;

import android.content.Context;

import com.sohu.focus.home.biz.AppApplication;

public class AccountManager {

	/**
	 * Preference key names; renaming one leaves values already saved under the old name unread.
	 */
	private static final String KEY_UID = "focus_uid";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_USER_TOKEN = "access_token";
	private static final String KEY_EXPIRE_TIME = "expire_in";
	private static final String KEY_LOGIN_TYPE = "login_type";
	private static final String KEY_BIZ_CONSTANTS = "biz_constants";
	private static final String KEY_USER_PHONE = "user_phone";
	
	/**
	 * Made on the first getInstance call from the application object.
	 */
	private static AccountManager mAccountManger;
	private Context mContext;
	
	/**
	 * Five days in seconds, 5*24*60*60 = 432000: the warning window before the token expires.
	 */
	public static final long WILL_EXPIRE_TIME = 5 * 24 * 60 * 60; // 距离token失效
	
	private AccountManager(Context context) {
		mContext = context;
	}
	
	public static AccountManager getInstance() {
		if (mAccountManger == null) {
			mAccountManger = new AccountManager(AppApplication.getInstance());
		}
		return mAccountManger;
	}
	/**
	 * 用户登出
	 */
	public void logout() {
		PreferenceManager.getInstance().clearUserData();
	}
	
	/**
	 * 获取uid
	 * @return
	 */
	public String getUid() {
		String value = null;
		// The check tests whether the key is present, not its value, so an entry in the user store
		// wins over the default store even when it holds null.
		if (PreferenceManager.getInstance().containsUserValue(KEY_UID)) {
			value = PreferenceManager.getInstance().getUserStringData(KEY_UID, null);
		} else {
			value = PreferenceManager.getInstance().getDefaultStringData(KEY_UID, null);
		}
		return value;
	}
	
	/**
	 * 获取用户名
	 * @return
	 */
	public String getUserName() {
		String value = null;
		if (PreferenceManager.getInstance().containsUserValue(KEY_USER_NAME)) {
			value = PreferenceManager.getInstance().getUserStringData(KEY_USER_NAME, null);
		} else {
			value = PreferenceManager.getInstance().getDefaultStringData(KEY_USER_NAME, null);
		}
		return value;
	}

	/**
	 * 获取业务常量
	 */
	public String getBizConstants() {
		// Returns null when nothing was saved; the services treat null or empty here as "nothing
		// stored" when deciding to retry.
		return PreferenceManager.getInstance().getUserStringData(KEY_BIZ_CONSTANTS, null);
	}
	
	/**
	 * 存储业务常量
	 */
	public void setBizConstants(String value) {
		PreferenceManager.getInstance().saveUserData(KEY_BIZ_CONSTANTS, value);
	}
	
	/**
	 * token
	 * @return
	 */
	public String getAccessToken() {
		return PreferenceManager.getInstance().getUserStringData(KEY_USER_TOKEN, null);
	}
	
	/**
	 * access_token
	 * 
	 * @return
	 */
	public String getUserAccessToken() {
		// Reads the same key as getAccessToken.
		return PreferenceManager.getInstance().getUserStringData(KEY_USER_TOKEN, null);
	}

	
	/**
	 * 过期时间
	 * @return
	 */
	public long getExpireTime() {
		// Defaults to 0, so with no saved expiry both isExpire and isTokenWillExpire return true.
		return PreferenceManager.getInstance().getUserLongData(KEY_EXPIRE_TIME, 0);
	}
	
	/**
	 * 设置uid
	 * @param uid
	 */
	public void setUid(String uid) {
		PreferenceManager.getInstance().saveUserData(KEY_UID, uid);
		// Every uid save also calls setJpushAlias, after the value is stored.
		AppApplication.getInstance().setJpushAlias();
	}
	
	/**
	 * 设置用户名
	 * @param userName
	 */
	public void setUserName(String userName) {
		PreferenceManager.getInstance().saveUserData(KEY_USER_NAME, userName);
	}
	
	/**
	 * 设置token
	 * @param accessToken
	 */
	public void setAccessToken(String accessToken) {
		PreferenceManager.getInstance().saveUserData(KEY_USER_TOKEN, accessToken);
		// UrlUtils.init runs after each token save, including the saves made by RefreshToken.
		UrlUtils.init();
	}
	
	/**
	 *  设置登录类型
	 * @param type
	 */
	public void setCurrentLoginType(int type) {
		PreferenceManager.getInstance().saveUserData(KEY_LOGIN_TYPE, type);
	}
	
	/**
	 *  设置token过期时间
	 * @param expireTime
	 */
	public void setExpireTime(long expireTime) {
		PreferenceManager.getInstance().saveUserData(KEY_EXPIRE_TIME, expireTime);
	}
	
	/**
	 * 是否已经登录
	 * @return
	 */
	public boolean isLoginState() {
		// Login state depends only on whether the token key is present, not on its value or its
		// expiry.
		return PreferenceManager.getInstance().containsUserValue(KEY_USER_TOKEN);
	}
	
	
	/**
	 * token是否失效
	 * return true 失效
	 * return false 未失效
	 * @return
	 */
	public boolean isExpire() {
		long currentTime = System.currentTimeMillis()/1000;
		long expireTime = getExpireTime();
		// The comparison is strictly greater, so the token still counts as valid during the exact
		// second it expires.
		if (currentTime > expireTime) {
			return true;
		} 
		return false;
	}
	
	
	/**
	 * token是否即将失效
	 * return true 失效
	 * return false 长期有效
	 * @return
	 */
	public boolean isTokenWillExpire() {
		long currentTime = System.currentTimeMillis() / 1000;
		long expireTime = getExpireTime();
		// Turns true five days before expiry; for example, with expiry 1000000 the threshold is
		// 1000000 - 432000 = 568000, so any now above 568000 returns true.
		return (currentTime > expireTime - WILL_EXPIRE_TIME);
	}
	
	/**
	 * 设置Phone
	 * @param phone
	 */
	public void setPhone(String phone) {
		PreferenceManager.getInstance().saveUserData(KEY_USER_PHONE, phone);
	}
	
	/**
	 * 获取Phone
	 * @return
	 */
	public String getPhone() {
		String value = "";
		// Unlike uid and name, phone has no default-store fallback, and the default is "" rather
		// than null.
		if (PreferenceManager.getInstance().containsUserValue(KEY_USER_PHONE)) {
			value = PreferenceManager.getInstance().getUserStringData(KEY_USER_PHONE, "");
		}
		return value;
	}
	
	/**
	 * Callback for account actions: onCompleted on success, onFailed with a code and a message.
	 */
	public interface AccountActionListener {
		
		public void onCompleted();
		
		public void onFailed(int what, String message);
	}
}
