/*
 * Gives ReportInterface the app's meta-data and version name, the SIM operator and the device's
 * ANDROID_ID, each as an empty string when absent. It also keeps the user id and one flag per
 * install channel in a single private preferences file. Every method reads
 * ReportInterface.getContext(), so a context must be set there before any call.
 */
package com.tellato.fwdatareport;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads the app's and the device's details for ReportInterface, and keeps the user id and the
 * recorded install channels in the app's SharedPreferences. Every method works on
 * ReportInterface.getContext().
 */
public class ReportUtil {
	private static final String PREFS_NAME = "fwdatareport";
	private static final String KEY_USER_ID = "userId";
	/**
	 * Prefix for one boolean flag per channel: channel "store" is kept under "channel_store".
	 */
	private static final String KEY_CHANNEL = "channel_";

	private ReportUtil(){
		
	}
	
	private static SharedPreferences getPrefs(){
		return ReportInterface.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public static String getMetaValue(String name){
		Context context = ReportInterface.getContext();
		try{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(info.metaData != null && info.metaData.get(name) != null){
				// Values that are not strings, such as numbers, are turned into text; a missing
				// name or package gives an empty string.
				return String.valueOf(info.metaData.get(name));
			}
		}catch(PackageManager.NameNotFoundException e){
		}
		return "";
	}
	
	public static String getVersion(){
		Context context = ReportInterface.getContext();
		try{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}catch(PackageManager.NameNotFoundException e){
			return "";
		}
	}
	
	public static String getProvidersName(){
		TelephonyManager tm = (TelephonyManager) ReportInterface.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives the operator's MCC and MNC digits as a string, and a null from it
		// becomes an empty string.
		String operator = tm == null ? null : tm.getSimOperator();
		return operator == null ? "" : operator;
	}
	
	public static String getDeviceUUID(){
		String id = Settings.Secure.getString(ReportInterface.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
	
	public static String getUserId(){
		return getPrefs().getString(KEY_USER_ID, "");
	}
	
	/**
	 * Also records the current install channel, so the next start on it sends no "userReg".
	 */
	public static void writeUserId(String userId){
		// One commit stores the id and flags the channel that is current at the call, so both are
		// written together.
		getPrefs().edit().putString(KEY_USER_ID, userId).putBoolean(KEY_CHANNEL + ReportInterface.getUserChannelId(), true).commit();
	}
	
	public static boolean isExistsChannelId(String channelId){
		// A channel that was never flagged reads false.
		return getPrefs().getBoolean(KEY_CHANNEL + channelId, false);
	}
	
	public static void writeUserChannelId(String channelId){
		getPrefs().edit().putBoolean(KEY_CHANNEL + channelId, true).commit();
	}
}
