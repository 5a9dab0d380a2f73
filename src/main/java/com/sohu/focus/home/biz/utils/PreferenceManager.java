/*
 * Keeps app settings in two private SharedPreferences files, one general and one per user, behind
 * a lazily created singleton; clearUserData empties only the user file. The general file also
 * holds string lists in which each entry is followed by "@_@": a queue of items to upload, an
 * upload path list per key, and a draft text per key. Appends skip entries already present,
 * removals drop one whole entry, and the tail getters return the newest entry. Every write except
 * saveDefaultDataNoCommit commits at once; that method holds puts in one kept editor until
 * commit() is called.
 */
package com.sohu.focus.home.biz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sohu.focus.home.biz.AppApplication;

import java.util.ArrayList;
import java.util.List;

public class PreferenceManager {
	private static PreferenceManager mPreferenceManager;
	private SharedPreferences mDefaultPreference;
	private SharedPreferences mUserPreference;
	private SharedPreferences.Editor mDefaultEditor;
	private Context mContext;
	private static final String DEFAULT_PREFERENCE_NAME = "focus_default_preference";
	private static final String USER_PREFERENCE_NAME = "focus_user_preference";
	
	
	private static final String upload_list_key="uploadlistkey";
	private static final String upload_list_key_sep="@_@";
	private static final String upload_todo_list_key="touploadinglistkey";
	
	private static final String upload_list_content_key="uploadlist_content_key";

	private PreferenceManager(Context context) {
		mContext = context;
		mDefaultPreference = context.getSharedPreferences(
				DEFAULT_PREFERENCE_NAME, Context.MODE_PRIVATE);
		mUserPreference = context.getSharedPreferences(USER_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		// One editor is made up front and shared by saveDefaultDataNoCommit and commit(); the
		// other writers open a fresh editor each time.
		mDefaultEditor = mDefaultPreference.edit();
	}

	public static synchronized PreferenceManager getInstance(Context context) {
		// Only the first call's context is kept, and later contexts are ignored. A null context
		// falls back to the application instance.
		if (mPreferenceManager == null) {
			if(context==null){
				context=AppApplication.getInstance();
			}
			mPreferenceManager = new PreferenceManager(context);
		}
		return mPreferenceManager;
	}
	
	public static synchronized PreferenceManager getInstance() {
		if (mPreferenceManager == null) {
			mPreferenceManager = new PreferenceManager(
					AppApplication.getInstance());
		}
		return mPreferenceManager;
	}
	
	 public void appendUploadPathByList(String key,List<String> list) {
		 // Replaces the whole list for key: the list is cleared, then each value is appended in
		 // order, so a value repeated in list is stored once.
		 removeUploadAll(key);
		 for (String valu : list) {
			 appendUploadPath(key,valu);
		}
	 }
	 
	 public void appendProjectToUpload(String value) {
		 String data = mDefaultPreference.getString(upload_todo_list_key, "");
		 if(CommonUtils.notEmpty(data)){
			 // A value already queued as a whole entry is not added again.
			 if(!(upload_list_key_sep+data).contains(upload_list_key_sep+value+upload_list_key_sep)){
				 // Each entry carries its own trailing separator, e.g. "a@_@" plus b gives
				 // "a@_@b@_@". The separator prefixed in the check lets the first entry match too.
				 saveDefaultData(upload_todo_list_key, data+value+upload_list_key_sep);
			 }
		 }else{
			 saveDefaultData(upload_todo_list_key, value+upload_list_key_sep);
		 }
	 }
	 public void removeUploadFinishedProject(String value) {
		 String data = mDefaultPreference.getString(upload_todo_list_key, "");
		 if(CommonUtils.notEmpty(data)){
			 // Removes just that entry; the entries queued after it stay, and an absent value changes
			 // nothing.
			 data = (upload_list_key_sep+data).replace(upload_list_key_sep+value+upload_list_key_sep, upload_list_key_sep).substring(upload_list_key_sep.length());
			 // E.g. removing b from "a@_@b@_@c@_@": "@_@a@_@b@_@c@_@" becomes "@_@a@_@c@_@", and
			 // dropping the first three characters stores "a@_@c@_@".
			 saveDefaultData(upload_todo_list_key, data);
		 }
	 }
	 public String getNeedUploadProject() {
		 String data = mDefaultPreference.getString(upload_todo_list_key, "");
		 String result = null;
		 if(CommonUtils.notEmpty(data)){
			 // Returns the newest entry, so the queue is served last in, first out. E.g.
			 // "a@_@b@_@" gives "b" and "a@_@" gives "a"; an empty list gives null.
			 result =   data.substring(0, data.lastIndexOf(upload_list_key_sep));
			 if(result.contains(upload_list_key_sep)){
				 result = result.substring(result.lastIndexOf(upload_list_key_sep)+upload_list_key_sep.length());
			 }
		 }
		 
		 return result ;
	 }
	 /**
	  * key为redid,value为imagePath;
	  * @param key
	  * @param value
	  */
	 public void appendUploadPath(String key,String value) {
		 // Each key has its own list, stored under the upload_list_key prefix joined with key.
		 // Duplicates are skipped as in appendProjectToUpload.
		 String data = mDefaultPreference.getString(upload_list_key+key, "");
		 if(CommonUtils.notEmpty(data)){
			 if(!(upload_list_key_sep+data).contains(upload_list_key_sep+value+upload_list_key_sep))
				 saveDefaultData(upload_list_key+key, data+value+upload_list_key_sep);
		 }else{
			 saveDefaultData(upload_list_key+key, value+upload_list_key_sep);
		 }
	 }
	 public void saveDraftContent(String key, String value){
		 saveDefaultData(upload_list_content_key+key,value);
	 }
	 public boolean hasDraftContent(String key){
		String pref = mDefaultPreference.getString(upload_list_content_key+key, "");
		// Uses notEmpty, so a stored "null" or a single space counts as no draft.
		return CommonUtils.notEmpty(pref);
	 }
	 public void deleteDraftContent(String key){
		 mDefaultPreference.edit().remove(upload_list_content_key+key).commit();
	 }
	 public String getDraftContent(String key){
		return mDefaultPreference.getString(upload_list_content_key+key, "");
	}
	 public void removeUploadAll(String key) {
		 // Stores an empty string rather than removing the entry. getUploadPath then returns null,
		 // and getUploadPathList returns an empty list.
		 saveDefaultData(upload_list_key+key, "");
	 }
	 /**
	  * key为redid;
	  * @param key
	  * @param value
	  */
	 public void removeUploadPath(String key,String value) {
		 String data = mDefaultPreference.getString(upload_list_key+key, "");
		 if(CommonUtils.notEmpty(data)){
			 // Same removal as removeUploadFinishedProject: only that entry goes.
			 data = (upload_list_key_sep+data).replace(upload_list_key_sep+value+upload_list_key_sep, upload_list_key_sep).substring(upload_list_key_sep.length());
			 saveDefaultData(upload_list_key+key, data);
		 }
	 }
	 
	 /**
	  * grap tail one.
	  * @param key
	  */
	 public String getUploadPath(String key) {
		 String data = mDefaultPreference.getString(upload_list_key+key, "");
		 String result = null;
		 if(CommonUtils.notEmpty(data)){
			 // Same tail lookup as getNeedUploadProject, applied to the list for key.
			 result =   data.substring(0, data.lastIndexOf(upload_list_key_sep));
			 if(result.contains(upload_list_key_sep)){
				 result = result.substring(result.lastIndexOf(upload_list_key_sep)+upload_list_key_sep.length());
			 }
		 }
		 return result ;
	 }
	 public List<String> getUploadPathList(String key) {
		 String data = mDefaultPreference.getString(upload_list_key+key, "");
		 List<String> results = new ArrayList<String>();
		 if(CommonUtils.notEmpty(data)){
			 // split takes a regex, but the separator has no metacharacters, so it splits
			 // literally. The trailing empty piece is dropped, and notEmpty filters out any blank
			 // entries.
			 String[] list = data.split(upload_list_key_sep);
			 for (String value : list) {
				 if(CommonUtils.notEmpty(value))
					 results.add(value);
			}
		 }
		 return results ;
	 }
	/**
	 * 清除用户数据
	 */
	public void clearUserData() {
		// Only the user file is emptied; settings in the general file stay.
		mUserPreference.edit().clear().commit();
	}

	/**
	 * 存入通用转态数据
	 * 
	 * @param key
	 * @param value
	 */
	public void saveDefaultData(String key, String value) {
		// commit() writes to disk before returning, so each save blocks the calling thread
		// briefly.
		mDefaultPreference.edit().putString(key, value).commit();
	}

	public void saveUserData(String key, String value) {
		mUserPreference.edit().putString(key, value).commit();
	}

	public void saveDefaultData(String key, int value) {
		mDefaultPreference.edit().putInt(key, value).commit();
	}

	public void saveDefaultData(String key, long value) {
		mDefaultPreference.edit().putLong(key, value).commit();
	}
	
	public void saveDefaultDataNoCommit(String key, long value) {
		// The put waits in the one kept editor until commit() below saves it.
		mDefaultEditor.putLong(key, value);
	}

	/**
	 * Writes every put queued through saveDefaultDataNoCommit since the last commit.
	 */
	public void commit() {
		mDefaultEditor.commit();
	}

	public void saveUserData(String key, int value) {
		mUserPreference.edit().putInt(key, value).commit();
	}

	public void saveUserData(String key, long value) {
		mUserPreference.edit().putLong(key, value).commit();
	}

	public void saveDefaultData(String key, boolean b) {
		mDefaultPreference.edit().putBoolean(key, b).commit();
	}

	public void saveUserData(String key, boolean b) {
		mUserPreference.edit().putBoolean(key, b).commit();
	}

	public String getUserStringData(String key, String defValue) {
		return mUserPreference.getString(key, defValue);
	}

	public boolean getUserBoolData(String key, boolean defValue) {
		return mUserPreference.getBoolean(key, defValue);
	}

	public int getUserIntData(String key, int defInt) {
		return mUserPreference.getInt(key, defInt);
	}

	public long getUserLongData(String key, long defLong) {
		return mUserPreference.getLong(key, defLong);
	}

	public String getDefaultStringData(String key, String defValue) {
		return mDefaultPreference.getString(key, defValue);
	}

	public boolean getDefaultBoolData(String key, boolean defValue) {
		return mDefaultPreference.getBoolean(key, defValue);
	}

	public int getDefaultIntData(String key, int defInt) {
		return mDefaultPreference.getInt(key, defInt);
	}

	public long getDefaultLongData(String key, long defLong) {
		return mDefaultPreference.getLong(key, defLong);
	}

	public boolean containsDefaultValue(String key) {
		return mDefaultPreference.contains(key);
	}

	public boolean containsUserValue(String key) {
		return mUserPreference.contains(key);
	}
}
