/*
 * Uploads queued pictures for a project report one at a time. The queue is held in two preference
 * entries: a pending key of the form a_b_reportId, and picture paths stored under a_b. Each
 * picture is shrunk to fit 480 by 800 into a temporary cache file, then posted with the report id,
 * app id and token. After a successful post its path is removed and the queue is read again. When
 * no path is left, the key is removed and the pending key is read once more; when no valid key
 * remains, the service stops itself.
 */
package com.sohu.focus.home.biz.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.framework.loader.UploadRequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.utils.UiUtil;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.event.IEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 断点上传 
 */
public class UploadService extends Service{
    
	private int count;
	/**
	 * The first two underscore parts of the pending key, used to look up and remove picture paths.
	 */
	private String order_project_key;
	private String reportId;
	private String uploadName;
	/**
	 * Reused across uploads; every check puts the report id and the current token again before the
	 * next post.
	 */
	private Map<String, String> rquestParams=new HashMap<String, String>();
	/**
	 * Lets the first-picture toast show once per project; it is reset when a project finishes.
	 */
	private boolean showToast=true;
	/**
	 * Set just before a post and cleared in both callbacks.
	 */
	private boolean uploading;
	
	public UploadService() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The registration is undone in onDestroy.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A start while a picture is on its way leaves it to the running chain, which reads the
		// queue again when that picture is done.
		if(!uploading){
			checkUpload();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void checkUpload() {
		String needUploadKey=PreferenceManager.getInstance().getNeedUploadProject();
		// A key that is empty or does not split into exactly three parts stops the service; for
		// example "12_34_56" gives project key "12_34" and report id "56", while "12_34" stops it.
		if(CommonUtils.notEmpty(needUploadKey)&&needUploadKey.split("_").length==3){
			String[] sep=needUploadKey.split("_");
			order_project_key=sep[0]+"_"+sep[1];
			reportId=sep[2];
			rquestParams.put("report_id", reportId);
			rquestParams.put(UrlUtils.PARAM_APP_ID, "31000");
			rquestParams.put(UrlUtils.PARAM_TOKEN, UrlUtils.getAccessToken());
			uploadName=PreferenceManager.getInstance().getUploadPath(order_project_key);
			if(CommonUtils.notEmpty(uploadName)){
				LogUtils.d("uploading : "+uploadName);
				if(showToast){
					showToast=false;
					CommonUtils.makeToast("正在上传第1张", Toast.LENGTH_SHORT);
				}
				
				// The resized copy is named after the current milliseconds in the external cache
				// directory, so the source picture is not written to; the copy is deleted after
				// either outcome.
				String newfilename=getExternalCacheDir().getAbsolutePath()+"/"+System.currentTimeMillis()+".jpg";
				UiUtil.resivePicToLimits(uploadName, newfilename, 480, 800);
				uploading=true;
				startUpload(newfilename);
			}else{
				// With no path left the project is done; its key is removed before the recursive
				// check, so that check does not find it again.
				PreferenceManager.getInstance().removeUploadFinishedProject(needUploadKey);
				showToast=true;
				CommonUtils.makeToast("图片上传完成",Toast.LENGTH_SHORT);
				checkUpload();
			}
		}else{
			LogUtils.d("Stop upload service");
			this.stopSelf();
		}
	}
	
	private void startUpload(final String newfilename){
		Context context=getApplicationContext();
		UploadRequestLoader upload=new UploadRequestLoader(context);
		upload.rquestParams(rquestParams).file(new File(newfilename)).listener(new LoaderInterface.StringResponseListener() {
			
			@Override
			public void onResponse(String response, long dataTime) {
				LogUtils.d(response);
				uploading=false;
				new File(newfilename).delete();
				// Only a successful post removes the path, so a picture whose post failed stays
				// queued for the next start.
				PreferenceManager.getInstance().removeUploadPath(order_project_key, uploadName);
				//上传完一张后，重新检测，从存储里面拿出下一张图片
				checkUpload();
			}
			
			@Override
			public void onError(FocusResponseError.CODE errorCode) {
				// On an error the chain stops and the service keeps running; nothing here stops
				// it, and a new start tries again.
				uploading=false;
				new File(newfilename).delete();
				LogUtils.d("上传图片失败，下次启动app时会重新上传");
			}
			
			@Override
			public void onCache(String response, long dataTime) {
			}
		}).cache(false).url(UrlUtils.getUrlUploadPhoto()).post().exec();
          
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Gives the EventBus registration an onEvent method; events are ignored.
	 */
	public void onEvent(IEvent event) {
		
	}
	
	
}
