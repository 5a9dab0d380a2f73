/*
 * Classifies the active network: 1 when its type name is "WIFI", 0 for any other available type,
 * and -1 when no network is active or it is unavailable.
 */
package com.sohu.focus.home.biz.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	public static int getNetType(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
		if(netWorkInfo!=null&&netWorkInfo.isAvailable()){
			return netWorkInfo.getTypeName().equals("WIFI")? 1:0;
		}else{
			return -1;
		}
	}
	
}
