/*
 * Static holder for the reporting session. init stores the context, app version, provider string
 * and install-channel meta value, and creates one HttpSend. Each report call then starts a new
 * thread running HttpThread, which reads these statics back into every payload, so init must come
 * before report. onDestroy resets every field: later payloads carry defaults and submission fails
 * until init runs again. The two-argument init also settles a persisted user id and reports
 * userReg for a new user or a new channel.
 */
package com.tellato.fwdatareport;

import android.content.Context;

import java.util.Calendar;

public class ReportInterface {
	public static final String LogTag = "ReportInterface";
	private static Context _context = null;
	private static String _userId = "";
	private static String _userChannelId = "";
	private static String _gameVersion = "";
	private static String _providersName = "";
	private static HttpSend _http = null;
	private static int _gameId = 0;
	private static String _paySDK = "";
	
	private ReportInterface(){
		
	}
	
	public static void init(Context context){
		_context = context;
		setGameVersion();
    	_userChannelId = ReportUtil.getMetaValue("InstallChannel");
    	// Keeps a single HttpSend across repeated init calls, and only onDestroy clears it.
    	if(_http == null){
    		_http = new HttpSend();
    	}
	}
	
	public static void init(Context context, boolean isGetUserId){
		// Any failure during setup is swallowed, and fields assigned up to that point stay set.
		try{
			_context = context;
			setGameVersion();
	    	_userChannelId = ReportUtil.getMetaValue("InstallChannel");
	    	if(_http == null){
	    		_http = new HttpSend();
	    	}
			if(isGetUserId){
	        	_userId = ReportUtil.getUserId();
	        	// No stored id means a new user, so a fallback id is built, saved and registered.
	        	if(_userId.equals("")){
	            	_userId = ReportUtil.getDeviceUUID();
	    			if(_userId.equals("")){
	                    // Last resort after the device UUID also comes back empty: the current
	                    // time in milliseconds.
	                    _userId = String.valueOf(Calendar.getInstance().getTimeInMillis());
	    			}	
	    			ReportUtil.writeUserId(_userId);           	
	            	ReportDataInfo dataInfo = new ReportDataInfo();
	            	dataInfo.setKey("userReg");
	            	report(dataInfo);
	            }else{
	            	// For a known user, register again only when this channel id has not been
	            	// recorded, so changing channel sends one more userReg.
	            	if(!ReportUtil.isExistsChannelId(_userChannelId)){
		    			ReportUtil.writeUserChannelId(_userChannelId);	
		            	ReportDataInfo dataInfo = new ReportDataInfo();
		            	dataInfo.setKey("userReg");
		            	report(dataInfo);
	            	}

	            }				
			}	
    	}catch(Exception e){

    	}

	}
	
	public static Context getContext(){
		return _context;
	}
	
	public static void setUserId(String userId){
		_userId = userId;
	}
	
	public static String getUserId(){
		return _userId;
	}
	
	public static void setUserChannelId(String userChannelId){
		_userChannelId = userChannelId;
	}
	
	public static String getUserChannelId(){
		return _userChannelId;
	}
	
	public static void setGameId(int gameId){
		_gameId = gameId;
	}
	
	public static int getGameId(){
		return _gameId;
	}
	
	private static void setGameVersion(){
    	_gameVersion = ReportUtil.getVersion();
    	// getIMEI also returns the provider name, which getUserPVD matches by prefix.
    	_providersName = ReportUtil.getProvidersName();
	}
	
	public static String getGameVersion(){
		return _gameVersion;
	}
	
	public static String getIMEI(){
		return _providersName;
	}
	
	public static void setPaySDK(String paySDK){
		_paySDK = paySDK;
	}
	
	public static String getPaySDK(){
		return _paySDK;
	}
	
	//用户渠道类别 （1=移动，2=联通，3=电信）
	public static int getUserPVD(){
		//CMCC	移动  
		//UNINCOM	联通
		int pvd = -1;
		// pvd stays -1 when no provider string was read, and an unmatched prefix gives 9; for
		// example, a string starting with 46001 gives 2.
		try{
			if(!_providersName.equals("")){
				if(_providersName.startsWith("46000") || _providersName.startsWith("46002")){//中国移动
					pvd = 1;
				}else if(_providersName.startsWith("46001")){//中国联通					
					pvd = 2;
				}else if(_providersName.startsWith("46003")){//中国电信
					pvd = 3;
				}else{
					pvd = 9;
				}					
			}
		}catch(Exception e){
		}
		return pvd;
	}
	
	public static HttpSend getHttp(){
		return _http;
	}

	/**
	 * Each call starts its own thread, so reports are not ordered relative to one another, and the
	 * caller does not wait for the submission.
	 */
	public static void report(ReportDataInfo dataInfo){
		try {	
		   	HttpThread myThread = new HttpThread();
		   	myThread.setDataInfo(dataInfo);
		   	Thread thread = new Thread(myThread);
	    	thread.start();
		} catch (Exception e) {
		}   
	}
	
	public static void onDestroy(){
		_context = null;
		_userId = "";
		_userChannelId = "";
		_gameVersion = "";
		_providersName = "";
		_http = null;
		_gameId = 0;
		_paySDK = "";
	}
}
