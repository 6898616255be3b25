/*
 * Binds the report library to this activity's life: init runs after the framework's onCreate, and
 * the library is torn down before super.onDestroy finishes the activity.
 */
package cn.torlanex.zmfy;

import android.app.Activity;
import android.os.Bundle;

import com.tellato.fwdatareport.ReportInterface;

/**
 * The app's start: loads or creates the user id and sends "userReg" for a new user or a new channel.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ReportInterface.init(this, true);
	}
	
	@Override
	protected void onDestroy(){
		ReportInterface.onDestroy();
		super.onDestroy();
	}
}
