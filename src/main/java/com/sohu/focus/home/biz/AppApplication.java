/*
 * Process-wide Android application object. On creation it starts push, records screen size and
 * device id, loads business constants, fills the order-status lookup tables and configures the
 * image loader. Other code reaches it through getInstance, which stays null until onCreate has
 * run. It also holds shared order state between screens: refresh flags, a per-order read map, a
 * total count and a home-screen handler. The main-thread handler from getHandler reacts to an
 * account-conflict message by logging out once, resetting the push alias and opening the login
 * screen.
 */
package com.sohu.focus.home.biz;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sohu.focus.framework.app.FocusApplication;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.model.ConstantsBean;
import com.sohu.focus.home.biz.model.OrderDetail;
import com.sohu.focus.home.biz.model.OrderItemListUnit;
import com.sohu.focus.home.biz.utils.AccountManager;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.DefaultBizConstants;
import com.sohu.focus.home.biz.utils.LibIOUtil;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.activity.LoginActivity;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AppApplication extends FocusApplication {

	/**
	 * Reused by initConstants to parse the saved constants JSON.
	 */
	private ObjectMapper jsonMapper = new ObjectMapper();
	private Handler mHandler;
	private Handler mHomeHandler;

	/**
	 * Order status code (as a string) to drawable resource, read through getStatusImgRes with a
	 * fallback.
	 */
	private Map<String, Integer> mOrderStatusImg = new HashMap<String, Integer>();
	private Map<String, Integer> mOrderStatusTxtColor = new HashMap<String, Integer>();
	private Map<String, Integer> mStarStatusImg = new HashMap<String, Integer>();

	private int mAllOrderCount;
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static AppApplication mApp;
	private int mScreenHeight;
	private int mScreenWidth;
	private String mImei;
	private String mChannelId;
	private String mIp;
	/**
	 * Created empty in init and sent as the tag set in setJpushAlias; nothing in this class adds
	 * to it.
	 */
	private HashSet<String> mJpushTagSet;

	// 订单详情是否需要更新
	private boolean refreshOrderDetail;

	// 订单列表是否需要更新,收单大厅
	private boolean refreshOrderList;

	/**
	 * Order id to flag, where 1 means the order has an update and 0 means it has been seen.
	 */
	private HashMap<Long, Integer> mOrderMap = new HashMap<Long, Integer>();
	/**
	 * Null until init parses saved constants, or until getBizConstants falls back to the defaults.
	 */
	private ConstantsBean constants;
	/**
	 * Lets the conflict handler act only once; only init sets it back to true, so in practice this
	 * happens once per process.
	 */
	private boolean isSend = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be assigned before init, because init passes mApp to JPushInterface.isPushStopped.
		mApp = this;
		init();
	}

	private void init() {
		// Push is initialised only when it has not been stopped, so a user who was stopped by
		// setJpushAlias stays stopped.
		if (!JPushInterface.isPushStopped(mApp)) {
			JPushInterface.setDebugMode(false);
			JPushInterface.init(this);
		}
		mJpushTagSet = new HashSet<String>();
		
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		
		// Pixel size is captured once at startup, and nothing in this class updates it afterwards,
		// for example on rotation.
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		mScreenHeight = display.getHeight();
		mScreenWidth = display.getWidth();
		
		try {
            // Any exception from this lookup is caught below and leaves mImei null.
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            mImei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            
        }
		UrlUtils.init();
		initConstants();
		initOrderStatusMap();
		initOrderStatusTxtColor();
		initStarStatusMap();
		initImageLoader(this);
		isSend = true;
	}

	public void initImageLoader(Context context) {

		// Five loader threads with LIFO order, so the most recently requested images load first.
		// Memory keeps one size per image, and the disk cache lives under the app image path with
		// MD5 file names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiscCache(new File(LibIOUtil.getImagePath(context))))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.threadPoolSize(5)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Statuses "8" and "-1" share the failure image.
	 */
	private void initOrderStatusMap() {
		mOrderStatusImg.put("1", R.drawable.order_status_complete);
		mOrderStatusImg.put("4", R.drawable.order_status_measure);
		mOrderStatusImg.put("5", R.drawable.order_status_accept);
		mOrderStatusImg.put("6", R.drawable.order_status_construct);
		mOrderStatusImg.put("8", R.drawable.order_status_failure);
		mOrderStatusImg.put("-1", R.drawable.order_status_failure);
	}

	private void initOrderStatusTxtColor() {
		mOrderStatusTxtColor.put("1", R.color.order_doing_blue2);
		mOrderStatusTxtColor.put("4", R.color.red);
		mOrderStatusTxtColor.put("5", R.color.order_accept_orange);
		mOrderStatusTxtColor.put("6", R.color.order_doing_blue);
		mOrderStatusTxtColor.put("8", R.color.order_disable_disable);
		mOrderStatusTxtColor.put("-1", R.color.order_disable_disable);
	}

	/**
	 * Unknown or null statuses fall back to ic_launcher, for example "4" gives
	 * order_status_measure and "3" gives ic_launcher.
	 */
	public int getStatusImgRes(String status) {
		return mOrderStatusImg.containsKey(status) ? mOrderStatusImg.get(status) : R.drawable.ic_launcher;
	}

	/**
	 * Same lookup as getStatusImgRes, but unknown statuses fall back to the disabled text color.
	 */
	public int getStatusTxtColor(String status) {
		return mOrderStatusTxtColor.containsKey(status) ? mOrderStatusTxtColor.get(status) : R.color.order_disable_disable;
	}
	
	private void initStarStatusMap() {
		mStarStatusImg.put("full", R.drawable.star_full_img);
		mStarStatusImg.put("half", R.drawable.star_half_img);
		mStarStatusImg.put("empty", R.drawable.star_empty_img);
	}
	
	/**
	 * Expects "full", "half" or "empty"; any other value shows an empty star.
	 */
	public int getStarStatusImgRes(String status){
		return mStarStatusImg.containsKey(status) ? mStarStatusImg.get(status): R.drawable.star_empty_img;
	}

	/**
	 * Parses the constants JSON saved by AccountManager. A parse failure is swallowed and leaves
	 * constants null, so getBizConstants supplies the defaults instead.
	 */
	private void initConstants() {
		try {
			if (CommonUtils.notEmpty(AccountManager.getInstance().getBizConstants())) {
				constants = jsonMapper.readValue(AccountManager.getInstance().getBizConstants(), ConstantsBean.class);
				LogUtils.i(" bizconstants from shared");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Lazily falls back to the built-in defaults and keeps them, so later calls return the same
	 * object.
	 */
	public ConstantsBean getBizConstants() {
		if (constants == null) {
			LogUtils.i(" bizconstants from assert");
			constants = DefaultBizConstants.getDefaultBizConstants();
		}
		return constants;
	}
	
	/**
	 * Replaces the in-memory constants only; this class does not persist them.
	 */
	public void  setBizConstants(ConstantsBean bean){
		this.constants = bean;
	};
	

	public static AppApplication getInstance() {
		return mApp;
	}

	@Override
	public void onLowMemory() {
		// Frees the RequestLoader memory cache when the system reports low memory.
		RequestLoader.getInstance(this).clearMemoryCache();
	}

	public String getImei() {
		return mImei;
	}

	/**
	 * Reads the UMENG_CHANNEL manifest meta-data once and caches it.
	 */
	public String getChannelId() {
		if (TextUtils.isEmpty(mChannelId)) {
			try {
				ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				// If the meta-data bundle is absent, the NullPointerException is caught and the
				// channel becomes "unknown".
				mChannelId = appInfo.metaData.getString("UMENG_CHANNEL");

			} catch (PackageManager.NameNotFoundException e) {
				// If the key itself is missing, getString returns null, so the lookup is repeated
				// on the next call.
				mChannelId = "unknown";
				e.printStackTrace();
			} catch (NullPointerException e) {
				mChannelId = "unknown";
				e.printStackTrace();
			}

		}

		return mChannelId;
	}

	/**
	 * Returns the first non-loopback IPv4 address found across all interfaces, or "" when there is
	 * none or enumeration fails.
	 */
	private String getLocalIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						LogUtils.i("Normal IPV4 Address: " + inetAddress.getHostAddress());
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			LogUtils.e("WifiPreference IpAddress", ex.toString());
		}
		return "";
	}

	/**
	 * An empty result also counts as not yet known, so a failed lookup is retried on every call.
	 */
	public String getIP() {
		if (TextUtils.isEmpty(mIp)) {
			mIp = getLocalIp();
		}
		return mIp;
	}
	
	public String getAppVersion() {
		return getString(R.string.version_name);
	}
	
	public String getUserAgent() {
		// The brand, model and SDK level string is built once and saved in default preferences
		// under "user_agent"; later calls return the saved text even if the OS changes.
		String usertagent = "";
		if (!PreferenceManager.getInstance().containsDefaultValue("user_agent")) {
			StringBuilder userAgent = new StringBuilder();
	        userAgent.append("厂商:").append(Build.BRAND);
	        userAgent.append(",型号:").append(Build.MODEL);
	        userAgent.append(",版本号：").append(Build.VERSION.SDK_INT);
	        usertagent = userAgent.toString();
	        PreferenceManager.getInstance().saveDefaultData("user_agent", usertagent);
		} else {
			usertagent = PreferenceManager.getInstance().getDefaultStringData("user_agent", "");
		}
        
       return usertagent;
	}
	
	/**
	 * Created lazily and bound to the main looper, so messages posted from any thread are handled
	 * on the UI thread.
	 */
	public Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 2000: 账号在其他设备登录冲突
					if (msg.what == Request.ERROR_CODE_CONFLICT && isSend) {
						// 执行logout请求
						AccountManager.getInstance().logout();
						// Cleared before any further conflict messages arrive, so repeated
						// conflicts do not start the login screen again.
						isSend = false;
						// Runs after logout, so it sees the account state after logout when
						// choosing whether to keep or stop push.
						setJpushAlias();
						Intent intent = new Intent(getInstance(), LoginActivity.class);
						// NEW_TASK is required because the activity is started from the
						// application context, and CLEAR_TASK removes the screens already in the
						// task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("conflict", Request.ERROR_CODE_CONFLICT);
						startActivity(intent);
					}
				}
			};
		}

		return mHandler;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreentHeight() {
		return mScreenHeight;
	}
	
	public void setRefreshOrderDetail(boolean refresh) {
		this.refreshOrderDetail = refresh;
	}

	public boolean getRefreshOrderDetail() {
		return refreshOrderDetail;
	}

	public boolean isRefreshOrderList() {
		return refreshOrderList;
	}

	public void setRefreshOrderList(boolean refreshOrderList) {
		this.refreshOrderList = refreshOrderList;
	}

	/**
	 * Parses the bundled asset "files/list"; returns null if reading or parsing throws an
	 * IOException.
	 */
	public OrderItemListUnit getListTest() {
		ObjectMapper json = new ObjectMapper();
		OrderItemListUnit unit = null;
		try {
			unit = json.readValue(CommonUtils.getContentFromAssetsFile(this, "files/list"), OrderItemListUnit.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return unit;
	}

	/**
	 * Loads the bundled sample order and overrides its status and sub-status with the given
	 * values; returns null on an IOException.
	 */
	public OrderDetail getOrderTest(int status, int orderSubstatus) {
		ObjectMapper json = new ObjectMapper();
		OrderDetail order = null;
		try {
			order = json.readValue(CommonUtils.getContentFromAssetsFile(this, "files/order"), OrderDetail.class);
			order.getData().getOrder().setStatus(status);
			order.getData().getOrder().setSub_status(orderSubstatus);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return order;
	}
	

	
	/**
	 * Resumes push first, then binds the alias to the current uid. Without a uid it sets an empty
	 * alias and stops push again, which is why init skips starting push for a logged-out user.
	 */
	public void setJpushAlias() {
		String uid = AccountManager.getInstance().getUid();
		// resume service
		if (JPushInterface.isPushStopped(mApp)) {
			JPushInterface.resumePush(mApp);
		}

		if (!TextUtils.isEmpty(uid)) {
			// Set alias with userId-defined tag
			LogUtils.i("Have uid and set setAliasAndTags uid is " + uid);
			JPushInterface.setAliasAndTags(getApplicationContext(), uid, mJpushTagSet);
		} else {
			LogUtils.i("Do not have uid , but set setAliasAndTags");
			JPushInterface.setAliasAndTags(getApplicationContext(), "", mJpushTagSet);
			if (!JPushInterface.isPushStopped(mApp)) {
				JPushInterface.stopPush(mApp);
			}
		}

	}

	/**
	 * Replaces all read flags; addOrderReadMap instead merges, and its incoming values win for
	 * duplicate ids.
	 */
	public void setOrderReadMap(HashMap<Long, Integer> orderIdList) {
		mOrderMap.clear();
		mOrderMap.putAll(orderIdList);
	}
	
	public void addOrderReadMap(HashMap<Long, Integer> orderIdList) {
		mOrderMap.putAll(orderIdList);
	}
	
	/**
	 * Only flags equal to 1 are changed to 0, for example {7→1} becomes {7→0}, while an absent id
	 * or a 0 flag is left unchanged.
	 */
	public void changeOrderReadMap(Long orderId) {
		if (isOrderDataUpdata(orderId)) {
			mOrderMap.remove(orderId);
			mOrderMap.put(orderId, 0);
		}
	}
	
	/**
	 * True only for an id that is present with the value 1.
	 */
	public boolean isOrderDataUpdata(long orderId) {
		if (mOrderMap.containsKey(orderId)) {
			return mOrderMap.get(orderId).intValue() == 1 ? true : false;
		} else {
			return false;
		}
	}
	
	/**
	 * Stores a count supplied by callers; nothing in this class computes it.
	 */
	public void setAllOrderCount(int count) {
		mAllOrderCount = count;
	}
	
	public int getAllOrderCount() {
		return mAllOrderCount;
	}
	
	/**
	 * Registered by whichever screen calls this; getHomeActivtyHandler returns null until then.
	 */
	public void setHomeActivityHandler(Handler handler) {
		this.mHomeHandler = handler;
	}
	
	public Handler getHomeActivtyHandler() {
		return mHomeHandler;
	}

}
