/*
 * Stand-in for the Android device: run by Robolectric's runner, it starts MainActivity as Android does (create,
 * start, resume), lets the report threads finish, then pauses, stops and destroys it.
 * Run with ReportServer listening: mvn -q test -Dtest=Device
 */
package stubs;

import cn.torlanex.zmfy.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Device {
	@Test
	public void startTheApp() throws InterruptedException {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		// Android keeps the activity resumed until the user leaves it; this stub destroys it after
		// a fixed two seconds.
		Thread.sleep(2000);
		app.pause().stop().destroy();
	}
}
