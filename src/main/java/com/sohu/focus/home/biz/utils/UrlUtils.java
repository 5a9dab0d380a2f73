/*
 * Builds request URLs for the app's API as base URL plus endpoint path plus a query string. init
 * must run first: it stores the base URL and access token, then fills a shared parameter map with
 * the device and app fields. Each builder resets that map with initBaseRequestParam, adds its own
 * parameters, and serializes the map in key order. The send-code, login and get-token builders end
 * with an MD5 signature via getSignParams; the rest use getParams. Because all builders refill one
 * static map, a URL holds only the base fields plus what its own builder put since its reset.
 */
package com.sohu.focus.home.biz.utils;

import android.os.Build;

import com.sohu.focus.framework.util.MD5;
import com.sohu.focus.home.biz.AppApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlUtils {
	/**
	 * Taken from the system property "api.base" in init, with URL_BASE as the fallback.
	 */
	private static String mBaseUrl;
	
	private static final String URL_BASE = "http://api.example/";
	
	private static final String URL_HOUSE = "houseKeeper";
	/**
	 * Built once in init as "?" plus the sorted base pairs, trailing '&' included; later builders
	 * do not update it.
	 */
	private static String mBaseRequestParam;
	/**
	 * Shared by every builder and cleared on each reset, so parameters never carry over from one
	 * URL to the next.
	 */
	private static Map<String,String> mBaseRequestParamMap = new HashMap<String,String>();
	
	
	/**
	 * Read once in init; initBaseRequestParam reuses this cached value, so a new token reaches
	 * URLs only after init runs again.
	 */
	private static String mAccessToken;
	
	/**
	 * These three constants carry their own '=' or '&', unlike the bare key names below.
	 */
	private static final String PARAM_AUTHKEY = "authKey=";
	private static final String PARAM_SIGN = "sign=";
	private static final String PARAM_CONTENT = "&content=";
	private static final String PARAM_PAGE_SIZE= "page_size";
	private static final String PARAM_PAGE= "page";
	private static final String PARAM_NOTICE_ID= "notice_id";
	private static final String PARAM_ORDERNO= "order_no";
	private static final String PARAM_CODE= "code";
	private static final String PARAM_PHONE= "phone";
	private static final String PARAM_STATUS= "status";
	private static final String PARAM_AREA= "area";
	public static final String PARAM_TOKEN = "access_token";
	private static final String PARAM_APP_VERSION = "app_version";
	public static final String PARAM_APP_ID = "app_id";
	private static final String PARAM_DEVICE_TOKEN = "device_token";
	private static final String PARAM_APP_TYPE= "appType";
	private static final String PARAM_CHANNEL_ID= "channelId";
	
	private static final String PARAM_PPINF = "ppinf";
	private static final String PARAM_PPRDIG = "pprdig";
	
	private static final String URL_CHECK_VERSION = "commons/versions/check";
	private static final String URL_REFRESHTOKEN = "myself/fRefreshToken";
	private static final String URL_RECEIVEORDER = "houseKeeper/receiveOrder";
	private static final String URL_FILTERORDER = "houseKeeper/filterOrder";
	private static final String URL_UPDATEORDERCOST = "houseKeeper/updateOrderCost";
	private static final String URL_MODIFYOFFERPRICE = "houseKeeper/modifyOfferPrice";
	private static final String URL_GETFOREMANINFO = "houseKeeper/getForemanInfo";
	private static final String URL_GETFOREMANDETAIL ="houseKeeper/getForemanDetail";
	private static final String URL_ADDPROCESSREPORT = "houseKeeper/addProcessReport";
	private static final String URL_GETPROCESSREPORT = "houseKeeper/getProcessReport";
	private static final String URL_APPLYCOMPLETION = "houseKeeper/applyCompletion";
	private static final String URL_APPLYCOMPLETION_V2 = "v2/"+URL_APPLYCOMPLETION;
	private static final String URL_SENDCODE = "passport/sendCode";
	private static final String URL_LOGIN = "passport/fLogin";
	private static final String URL_CONSTANTS = "const/getKeeperConsts";
	private static final String URL_GETORDERDETAIL = "houseKeeper/getOrderDetail";
	private static final String URL_GETORDERDETAIL_V2 = "v2/"+URL_GETORDERDETAIL;	
	private static final String URL_GETMESSAGEDETAIL = "houseKeeper/getMessageDetail";
	private static final String URL_GETMESSAGELIST = "houseKeeper/getMessageList";
	private static final String URL_UPLOADPHOTO = "houseKeeper/uploadPhoto";
	private static final String URL_FEEDBACK = "houseKeeper/fAddSuggest";
	private static final String URL_GETTOKEN = "passport/fGetAccessToken";
	
	private static final String URL_FocusCost = "houseKeeper/getFocusCost";
	
	public static void init(){
		// Must run before any builder, or StringBuilder appends the text "null" in place of the
		// base URL.
		mBaseUrl = System.getProperty("api.base", URL_BASE);
		mAccessToken = AccountManager.getInstance().getAccessToken();
		initBaseRequestParam();
		sortAndInit();
	}
	
	private static void initBaseRequestParam(){
		// Clearing first removes keys such as phone or page that the previous builder added.
		mBaseRequestParamMap.clear();
		mBaseRequestParamMap.put(PARAM_TOKEN, mAccessToken);
		mBaseRequestParamMap.put(PARAM_APP_ID, "YOUR_APP_ID");
		mBaseRequestParamMap.put(PARAM_APP_VERSION, AppApplication.getInstance().getAppVersion());
		mBaseRequestParamMap.put(PARAM_CHANNEL_ID, AppApplication.getInstance().getChannelId());
		mBaseRequestParamMap.put(PARAM_DEVICE_TOKEN, AppApplication.getInstance().getImei());
		mBaseRequestParamMap.put("platform", "Android");
		mBaseRequestParamMap.put("platform_version", String.valueOf(Build.VERSION.SDK_INT));
	}
	
	private static void sortAndInit(){
		mBaseRequestParam="?"+sort();
	}
	
	// Builds "key=value&" pairs ordered by key, values URL-encoded, with a trailing '&'.
	private static String sort(){
		List<String> listRequest = new ArrayList<String>();
		// String.valueOf turns a null value, such as a missing token, into the text "null", which
		// is then encoded and sent.
		for(String str:mBaseRequestParamMap.keySet()){
			listRequest.add(str);
		}
		Collections.sort(listRequest);
		StringBuffer sb = new StringBuffer();
		for(String param:listRequest){
			sb.append(param).append("=").append(encode(String.valueOf(mBaseRequestParamMap.get(param)))).append("&");
		}
		return  sb.toString();
	}
	
	public static String  getAccessToken(){
		return mAccessToken;
	}
	
	public static String getRequestParam(){
		return mBaseRequestParam;
	}
	
	/**
	 * The expiry helpers return milliseconds; the 5-day value is 120 hours, or 432,000,000 ms,
	 * which still fits in an int.
	 */
	public static int getExpiredTime_5Min(){
		return 5*60*1000;
	}
	
	public static int getExpiredTime_1Hour(){
		return 60*60*1000;
	}
	
	public static int getExpiredTime_12Hour(){
		return 12*getExpiredTime_1Hour();
	}
	
	public static int getExpiredTime_5Day(){
		return 120*getExpiredTime_1Hour();
	}
	
	// Sorted params followed by an MD5 signature over the params and the auth key.
	private static String getSignParams(){
		// The key is hashed but never sent. Example: params "a=1&b=2&" give the hash input
		// "a=1&b=2&authKey=<key>" and the result "?a=1&b=2&sign=<md5>". The trailing '&' from sort
		// is what separates the last pair from authKey and from sign.
		String params = sort();
		StringBuilder sb = new StringBuilder(params)
								.append(PARAM_AUTHKEY)
								.append("YOUR_AUTH_KEY");
		String sign = MD5.string2MD5(sb.toString());
		// The builder is emptied and reused, so the returned text begins fresh with '?'.
		sb.delete(0, sb.length());
		sb.append("?")
				.append(params)
				.append(PARAM_SIGN)
				.append(sign);
		return sb.toString();
	}

	public static String getSendCodeUrl(String phoneNum){
		initBaseRequestParam();
		// The phone number is added after the reset, so it is covered by the signature in
		// getSignParams.
		mBaseRequestParamMap.put(PARAM_PHONE, phoneNum);
		return new StringBuilder()
					.append(mBaseUrl)
					.append(URL_SENDCODE)
					.append(getSignParams())
					.toString();
	}
	
	public static String getLoginUrl(String phone,String code) {
		initBaseRequestParam();
		mBaseRequestParamMap.put(PARAM_PHONE, phone);
		mBaseRequestParamMap.put(PARAM_CODE, code);
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_LOGIN)
				.append(getSignParams())
				.toString();
	}
	
	private static String getParams(){
		String params = sort();
		// Drops sort's trailing '&'. The reset map always holds the seven base keys, so params is
		// never empty here.
		return "?"+params.substring(0, params.length()-1);
	}
	
	/**
	 * Signed like login: phone, ppinf and pprdig all enter the MD5 input alongside the base
	 * fields.
	 */
	public static String getUrlGetToken(String phone,String ppinf,String pprdig){
		initBaseRequestParam();
		mBaseRequestParamMap.put(PARAM_PHONE, phone);
		mBaseRequestParamMap.put(PARAM_PPINF, ppinf);
		mBaseRequestParamMap.put(PARAM_PPRDIG, pprdig);
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_GETTOKEN)
				.append(getSignParams())
				.toString();
	}
	
	/**
	 * Unsigned: the URL carries only the base fields, including the cached access token.
	 */
	public static String getUrlRefreshToken(){
		initBaseRequestParam();
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_REFRESHTOKEN)
				.append(getParams())
				.toString();
	}
	
	public static String getHomeDataUrl(){
		initBaseRequestParam();
		return new StringBuilder()
						.append(mBaseUrl)
						.append(URL_HOUSE)
						.append(getParams())
						.toString();
	}
	
	public static String getUrlConstants(){
		initBaseRequestParam();
		return new StringBuilder()
			.append(mBaseUrl)
			.append(URL_CONSTANTS)
			.append(getParams())
			.toString();
	}
	
	public static String getUrlReceiveOrder(){
		initBaseRequestParam();
		return new StringBuilder()
			.append(mBaseUrl)
			.append(URL_RECEIVEORDER)
			.append(getParams())
			.toString();
	}
	
	public static String getUrlFilterOrder(String status,String t,int page,int pageSize){
		initBaseRequestParam();
		
		// Status and t are added only when non-empty, so the server sees no key at all rather than
		// an empty value.
		if(!CommonUtils.isEmpty(status)){
			mBaseRequestParamMap.put(PARAM_STATUS, status);
		}
		
		if(!CommonUtils.isEmpty(t)){
			mBaseRequestParamMap.put("t", t);
		}
		
		mBaseRequestParamMap.put(PARAM_PAGE, String.valueOf(page));
		
		// A pageSize of 0 means the default of 10; page is always sent, even 0.
		if(pageSize == 0){
			mBaseRequestParamMap.put(PARAM_PAGE_SIZE, "10");
		}else{
			mBaseRequestParamMap.put(PARAM_PAGE_SIZE, String.valueOf(pageSize));
		}
		
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_FILTERORDER)
				.append(getParams())
				.toString();
	}
	
	public static String getUrlUpdateOrderCost(){
		initBaseRequestParam();
		return new StringBuilder()
					.append(mBaseUrl)
					.append(URL_UPDATEORDERCOST)
					.append(getParams())
					.toString();
	}
	
	/**
	 * Page size is fixed at 10 here, matching the default in getUrlFilterOrder.
	 */
	public static String getUrlGetMessageList(int page){
		initBaseRequestParam();
		mBaseRequestParamMap.put(PARAM_PAGE, String.valueOf(page));
		mBaseRequestParamMap.put(PARAM_PAGE_SIZE, "10");
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_GETMESSAGELIST)
				.append(getParams())
				.toString();
	}
	
	public static String getUrlGetMessageDetail(String notice_id){
		initBaseRequestParam();
		mBaseRequestParamMap.put(PARAM_NOTICE_ID, notice_id);
		return new StringBuilder()
					.append(mBaseUrl)					
					.append(URL_GETMESSAGEDETAIL)
					.append(getParams())
					.toString();
	}
	
	public static String getUrlGetOrderDetail(String order_no){
		initBaseRequestParam();
		mBaseRequestParamMap.put(PARAM_ORDERNO, order_no);
		return new StringBuilder()
					.append(mBaseUrl)
					.append(URL_GETORDERDETAIL)
					.append(getParams())
					.toString();
	}
	
	/**
	 * Same parameters as getUrlGetOrderDetail; only the path differs, with a "v2/" prefix.
	 */
	public static String getUrlGetOrderDetailV2(String order_no){
		initBaseRequestParam();
		mBaseRequestParamMap.put(PARAM_ORDERNO, order_no);
		return new StringBuilder()
					.append(mBaseUrl)
					.append(URL_GETORDERDETAIL_V2)
					.append(getParams())
					.toString();
	}

	public static String getUrlModifyOfferPrice(){
		initBaseRequestParam();
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_MODIFYOFFERPRICE)
				.append(getParams())
				.toString();
	}
	
	public static String getUrlGetForemanInfo(){
		initBaseRequestParam();
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_GETFOREMANINFO)
				.append(getParams())
				.toString();
	}
	
	public static String getUrlGetForemanDetail(){
		initBaseRequestParam();
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_GETFOREMANDETAIL)
				.append(getParams())
				.toString();
	}
	
	public static String getUrlAddProcessReport(){
		initBaseRequestParam();
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_ADDPROCESSREPORT)
				.append(getParams())
				.toString();
	}
	
	public static String getUrlApplyCompletion(){
		initBaseRequestParam();
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_APPLYCOMPLETION)
				.append(getParams())
				.toString();
	}
	
	public static String getUrlApplyCompletionV2(){
		initBaseRequestParam();
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_APPLYCOMPLETION_V2)
				.append(getParams())
				.toString();
	}
	
	/**
	 * The order id goes under the same key as order_no, and "step_id" is a literal key without a
	 * constant.
	 */
	public static String getUrlGetProcessReport(String orderId,String stepId){
		initBaseRequestParam();
		mBaseRequestParamMap.put(PARAM_ORDERNO, orderId);
		mBaseRequestParamMap.put("step_id", stepId);
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_GETPROCESSREPORT)
				.append(getParams())
				.toString();
	}
	
	public static String getUrlUploadPhoto(){
		initBaseRequestParam();
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_UPLOADPHOTO)
				.append(getParams())
				.toString();
	}
	
	public static String getUrlFeedBack(){
		initBaseRequestParam();
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_FEEDBACK)
				.append(getParams())
				.toString();
	}
	
	/**
	 * Returns only the "&content=" pair with its value encoded; the leading '&' lets it follow
	 * existing pairs.
	 */
	public static String getUrFeedBackParam(String feedback) {
		return PARAM_CONTENT+encode(feedback);
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the IllegalStateException branch is
	 * not expected to run. URLEncoder turns spaces into '+'.
	 */
	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * The "android" appType is added on top of the platform field that initBaseRequestParam
	 * already sets.
	 */
	public static String getUrlCheckVersion(){
		initBaseRequestParam();
		mBaseRequestParamMap.put(PARAM_APP_TYPE, "android");
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_CHECK_VERSION)
				.append(getParams())
				.toString();
	}
	
	/**
	 * Sends the order number and area, with no signature.
	 */
	public static String getUrlFocusPrice(String orderId,String area){
		initBaseRequestParam();
		mBaseRequestParamMap.put(PARAM_ORDERNO, orderId);
		mBaseRequestParamMap.put(PARAM_AREA, area);
		return new StringBuilder()
				.append(mBaseUrl)
				.append(URL_FocusCost)
				.append(getParams())
				.toString();
	}
	
}
