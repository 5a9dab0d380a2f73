/*
 * Static helpers shared across screens: toasts raised on the application context, regex checks for
 * phone numbers and prices, mapping of network error codes to messages or numeric kinds,
 * blank-string tests, soft keyboard control, reading asset text, a confirmed phone call,
 * connectivity and foreground checks, and cropping a bitmap to a circle. No state is kept between
 * calls. The error helpers end in makeToast, and getContentFromAssetsFile passes its stream to
 * readTextFile.
 */
package com.sohu.focus.home.biz.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.view.dialog.FocusAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * 重载makeToast
	 * 
	 * @param content
	 */
	public static void makeToast(String content) {
		makeToast(content, Toast.LENGTH_SHORT);
	}
	public static void makeLongToast(String content) {
		makeToast(content, Toast.LENGTH_LONG);
	}
	
	/**
	 * 公共消息提示框
	 * 
	 * @param content
	 */
	public static void makeToast(String content,int duration) {
		Toast.makeText(AppApplication.getInstance(), content, duration).show();
	}

	public static void makeToast(int resId, int duration) {
		Toast.makeText(AppApplication.getInstance(), resId, duration).show();
	}

	public static boolean isMobile(String mobiles) {
		// Matches exactly eleven digits starting with 1, e.g. "10000000000" passes while ten
		// digits or a leading "+" fail; a null argument throws from matcher().
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static void netErrorTost(FocusResponseError.CODE errorCode) {
		// A null code shows nothing, and a code outside the three groups below leaves errorMessage
		// null, so no toast appears either.
		if (errorCode != null) {
			String errorMessage = null;
			switch (errorCode) {
			case AuthFailureError:
			case NoConnectionError:
			case NetworkError:
				// Connectivity and authentication failures share one message made from two string
				// resources joined by a comma.
				errorMessage = AppApplication.getInstance().getString(
						R.string.no_network_title)
						+ ","
						+ AppApplication.getInstance().getString(
								R.string.no_network_des);
				break;
			case TimeoutError:
			case ServerError:
				errorMessage = AppApplication.getInstance().getString(
						R.string.net_ungelivable);
				break;
			case ParseError:
				errorMessage = AppApplication.getInstance().getString(
						R.string.parase_error);
				break;
			}
			if (errorMessage != null) {
				makeToast(errorMessage);
			}
		}
	}

	/**
	 * Kinds: 1 for connectivity or auth failures, 3 for timeout or server errors, 2 for parse
	 * errors, and 0 for any other code. A null code throws NullPointerException at the switch.
	 */
	public static int netErrorType(FocusResponseError.CODE errorCode) {
		int netErrorType = 0;
		switch (errorCode) {
		case AuthFailureError:
		case NoConnectionError:
		case NetworkError:
			netErrorType = 1;
			break;
		case TimeoutError:
		case ServerError:
			netErrorType = 3;
			break;
		case ParseError:
			netErrorType = 2;
			break;
		}
		return netErrorType;
	}

	/**
	 * Coarser variant of netErrorType: null gives -1, connectivity or auth gives 1, and timeout,
	 * server and parse errors all give 2. Other codes stay 0.
	 */
	public static int netErrorShow(FocusResponseError.CODE errorCode) {
		int netErrorType = 0;
		if (errorCode == null) {
			netErrorType =  -1;
		} else {
			switch (errorCode) {
			case AuthFailureError:
			case NoConnectionError:
			case NetworkError:
				netErrorType = 1;
				break;
			case TimeoutError:
			case ServerError:
				netErrorType = 2;
				break;
			case ParseError:
				netErrorType = 2;
				break;
			}
		}
		return netErrorType;
	}

	/**
	 * 处理cookie问题
	 * 
	 * @param code
	 * @param context
	 */
    public static void showRequestCookieError(int code, Context context) {
		// The server_err resource is the fallback for any code not listed below, e.g. 0 or 8.
		String msg = context.getString(R.string.server_err);
		switch (code) {
		case -3:
			msg = "参数错误";
			break;
		case -2:
		    msg = "服务错误";
			break;
		case -1:
		    msg = "验证码错误";
			break;
		case 1:
		    msg = "缺少参数";
			break;
		case 2:
		// Codes 2 and 3 share the per-phone-number limit message, and codes 4 and 5 share the
		// per-IP one.
		case 3:
		    msg = "同一手机号校发送验证码次数超限";
			break;
		case 4:
		case 5:
		    msg = "同一ip发送验证码次数超限";
			break;
		case 6:
		    msg = "code错误";
			break;
		case 7:
		    msg = "处理失败";
			break;
		}
		makeToast(msg);
	}

	public static boolean notEmpty(String value){
	    boolean notEmpty = true;
	    // Exact complement of isEmpty. The empty values are null, "", the literal text "null", one
	    // ASCII space and one full-width space. Longer blanks, such as two spaces, count as not
	    // empty.
	    if(value!=null && !value.equals("") && !value.equals("null") && !value.equals("　") && !value.equals(" ")){
	        notEmpty = true;
	    }else{
	        notEmpty = false;
	    }
	    return notEmpty;
	} 

	public static boolean isEmpty(String value){
	    boolean isEmpty = false;
	    if(value==null || value.equals("") || value.equals("　") || value.equals(" ") || value.equals("null")){
	        isEmpty = true;
	    }else{
	        isEmpty = false;
	    }
	    return isEmpty;
	}
	
	
    public static void softKeyWordShow(boolean isShow,Context context,View relatedView){
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly. Hiding uses the window
        // token of relatedView, which is null while the view is detached.
        InputMethodManager mgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(isShow){
            mgr.showSoftInput(relatedView, InputMethodManager.SHOW_FORCED);  
        }else{
            mgr.hideSoftInputFromWindow(relatedView.getWindowToken(),0);      
        }
    }
    
    
    
    /**
     * 从Assets中读取文本内容
     * @param context
     * @param fileName
     * @return
     */
    public static String getContentFromAssetsFile(Context context, String fileName) { 
        // Returns null when the asset cannot be opened; read errors after that are handled inside
        // readTextFile.
        String result = null; 
        AssetManager am = context.getAssets();
        InputStream is;
        try {
            is = am.open(fileName);
            result = readTextFile(is);
        } catch (IOException e) {
            e.printStackTrace();
        } 
        return result; 
    }
    
    /**
     * 读取字符串
     * @param inputStream
     * @return
     */
    private static String readTextFile(InputStream inputStream) {
        // Copies the stream in 1024-byte chunks, and toString() decodes with the platform default
        // charset. On a read error the bytes gathered so far are still returned.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                   outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        }catch (IOException e){
        	e.printStackTrace();
        }
        return outputStream.toString();
    }

    public static void callPhone(final Activity context, final String phoneNum){
        // The analytics event is recorded before asking; the call starts only if the user confirms
        // the dialog.
        MobclickAgent.onEvent(context, "电话");
        new FocusAlertDialog.Builder(context)
        .setTitle("确定拨打电话")
        .setMessage(phoneNum)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String callPhoneNum= new String(phoneNum);
                // Dashes become two commas, which dialers treat as pauses, e.g. "123-45" dials as
                // "123,,45".
                if(callPhoneNum.contains("-")){
                    callPhoneNum=callPhoneNum.replace("-", ",,");
                }
                
                // ACTION_CALL places the call directly without the dialer screen, so it needs the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:"+callPhoneNum));
                context.startActivity(intent);
            }
        })
        .setCancelable(true)
        .create()
        .show();
    }

    public static boolean isHasNest(int isHasNest){
    	// Only the value 1 gives true.
    	if(isHasNest == 1){
    		return true;
    	}
    		return false;
    }
    
    public static boolean isNetworkConnected(Context context) {
        // A null context, no active network, or a network that is not available all give false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    
    
    /**
     * 图片圆形显示
     * @param drawable
     * @return
     */
    public static Bitmap makeRoundCorner(Drawable drawable)  
    {  
        // The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        int targetSize = width;
        int xMargin = 0;
        int yMargin = 0;
        // The radius is half the shorter side by integer division. E.g. a 300x200 bitmap gives
        // xMargin 50, targetSize 200 and radius 100, so the centred 200x200 square is kept; a
        // square bitmap keeps its full size.
        float  roundPx = height/2;  
        if(width > height)  
        {  
            xMargin = (width-height)/2;
      
            targetSize = height;
        }else if(height > width){
        	yMargin = (height-width)/2;
            
            roundPx = width/2;
        	targetSize = width;
        }  
        
        Bitmap output = Bitmap.createBitmap(targetSize,  
        						targetSize, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(output);  
        
        Bitmap bm = Bitmap.createBitmap(bitmap,  
        								xMargin,  
        								yMargin,  
        						  		targetSize, targetSize);  
        int color = 0xff424242;  
        Paint paint = new Paint();  
        paint.setAntiAlias(true);  
          
        canvas.drawARGB(0, 0, 0, 0);  
        paint.setColor(color);  
        Rect rect = new Rect(0, 0, targetSize, targetSize);  
          
        // An opaque disc is drawn first; SRC_IN then keeps the bitmap pixels only where the disc
        // is, so the corners stay transparent.
        canvas.drawCircle(targetSize/2, targetSize/2, roundPx, paint);  
          
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        canvas.drawBitmap(bm, rect, rect, paint);  
        return output;  
    } 

    public static boolean isCompliance(String price,int integerNum){
    	// integerNum caps the digits before the point, with an optional sign and at most two
    	// decimals. E.g. with integerNum 5, "12345.67" and "-3.5" match, but "123456" and "1.234"
    	// do not.
    	Pattern p = Pattern.compile("^([-+]?\\d{1,"+integerNum+"})(\\.\\d{1,2})?$");
    	Matcher m = p.matcher(price);
    	return m.matches();
    }
    

    /**
     * 判断指定Activity是否在前台展示
     * @param mClass
     * @return
     */
    public static boolean isCurrentActivity(Class mClass,Context mContext) {
        ActivityManager am = (ActivityManager) mContext  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        // Compares the top activity of the most recent task with mClass by fully qualified class
        // name, logging that name on the way. An empty task list gives false.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am  
                .getRunningTasks(1);  
        if (!runningTaskInfo.isEmpty()) {  
            ComponentName topAcitivity = runningTaskInfo.get(0).topActivity;  
            LogUtils.i("~!~!~!", topAcitivity.getClassName()); 
            if (topAcitivity.getClassName().equals(mClass.getName())) {  
                return true;  
            }  
        }  
        return false;  
    }
}
