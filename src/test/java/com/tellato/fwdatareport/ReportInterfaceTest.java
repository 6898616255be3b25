/*
 * Runs each case under Robolectric against a loopback ReportServer: reports reach the server on
 * other threads and land in a queue, and the test takes them one by one, checking the key and the
 * JSON fields. Each test leaves the library torn down and the port freed, so the next one starts
 * clean.
 */
package com.tellato.fwdatareport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.torlanex.zmfy.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ReportServer;

/**
 * Starts MainActivity and calls ReportInterface as a game does, and checks the JSON that reaches a server on
 * ReportUrl's port.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportInterfaceTest {
	/**
	 * Filled by the server's handler thread and drained by the test thread, hence a thread-safe
	 * queue; each entry is {key, json}.
	 */
	private final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
	private HttpServer server;
	private Context context;

	@Before
	public void startServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = ReportServer.start((key, json) -> received.add(new String[] {key, json}));
	}

	@After
	public void stopServer() {
		ReportInterface.onDestroy();
		// Stopping with no delay frees the port, which the next test binds again.
		server.stop(0);
	}

	private JSONObject take(String key) throws Exception {
		// Reports arrive asynchronously, so this waits up to five seconds; a timeout yields null
		// and fails the assertion.
		String[] report = received.poll(5, TimeUnit.SECONDS);
		assertNotNull("no report arrived", report);
		assertEquals(key, report[0]);
		return new JSONObject(report[1]);
	}

	private void assertNothingArrives() throws Exception {
		// A one-second silence is taken to mean that nothing was sent.
		assertNull(received.poll(1, TimeUnit.SECONDS));
	}

	private static ReportDataInfo info(String key) {
		ReportDataInfo dataInfo = new ReportDataInfo();
		dataInfo.setKey(key);
		return dataInfo;
	}

	@Test
	public void startRegistersANewUserOncePerChannel() throws Exception {
		// With ANDROID_ID set, the new user's id is the device id.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		JSONObject json = take("userReg");
		assertEquals("device-1", json.getString("uid"));
		assertEquals("official", json.getString("cid"));
		assertEquals("1.0", json.getString("ver"));
		app.pause().stop().destroy();
		// The first start flagged "official", so a second start on that channel sends no userReg.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNothingArrives();
	}

	@Test
	public void newUserWithoutDeviceIdGetsTheTime() throws Exception {
		long before = System.currentTimeMillis();
		Robolectric.buildActivity(MainActivity.class).setup();
		// With no ANDROID_ID here, uid is the current time in milliseconds, checked to lie between
		// the readings taken before and after.
		long uid = take("userReg").getLong("uid");
		assertTrue(uid >= before && uid <= System.currentTimeMillis());
	}

	@Test
	public void savedUserOnANewChannelRegistersOnce() throws Exception {
		// Saves user u42 while the channel is "old", so only that channel is flagged; the app's
		// start then runs on "official", a new channel, and registers the saved id.
		ReportInterface.init(context);
		ReportInterface.setUserChannelId("old");
		ReportUtil.writeUserId("u42");
		ReportInterface.onDestroy();
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		JSONObject json = take("userReg");
		assertEquals("u42", json.getString("uid"));
		assertEquals("official", json.getString("cid"));
		app.pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNothingArrives();
	}

	@Test
	public void initReadsTheAppsFieldsAndNoUserId() throws Exception {
		ReportInterface.init(context);
		ReportInterface.report(info("userLogin"));
		JSONObject json = take("userLogin");
		assertEquals("", json.getString("uid"));
		assertEquals("official", json.getString("cid"));
		assertEquals("1.0", json.getString("ver"));
		// With no SIM operator set, pvd is -1.
		assertEquals(-1, json.getInt("pvd"));
	}

	@Test
	public void commonFieldsGoIntoEveryReport() throws Exception {
		ReportInterface.init(context);
		// Setters called after init change the common fields of every later report.
		ReportInterface.setUserId("u42");
		ReportInterface.setUserChannelId("store");
		ReportInterface.setGameId(7);
		ReportInterface.setPaySDK("alipay");
		ReportInterface.report(info("userLevel"));
		JSONObject json = take("userLevel");
		assertEquals("u42", json.getString("uid"));
		assertEquals("store", json.getString("cid"));
		assertEquals(7, json.getInt("gameId"));
		assertEquals("alipay", json.getString("paySDK"));
	}

	@Test
	public void userPayCarriesThePurchase() throws Exception {
		ReportInterface.init(context);
		ReportDataInfo pay = info("userPay");
		pay.setScene(3);
		pay.setShopName("gems");
		pay.setShopPrice(600);
		pay.setStatus("ok");
		pay.setBillNo("B-1");
		ReportInterface.report(pay);
		JSONObject json = take("userPay");
		assertEquals(3, json.getInt("scene"));
		assertEquals("gems", json.getString("shopName"));
		assertEquals(600, json.getInt("price"));
		assertEquals("ok", json.getString("status"));
		assertEquals("B-1", json.getString("billNo"));
		// userPay carries scene, shopName, price, status and billNo, but not the level fields.
		assertFalse(json.has("level"));
	}

	@Test
	public void userLevelCarriesLevelAndStatusAsStrings() throws Exception {
		ReportInterface.init(context);
		ReportDataInfo level = info("userLevel");
		level.setLevel(12);
		level.setLevelStatus(1);
		ReportInterface.report(level);
		JSONObject json = take("userLevel");
		// Level and status are compared as strings, so ints in the JSON would fail here.
		assertEquals("12", json.get("level"));
		assertEquals("1", json.get("status"));
		assertFalse(json.has("scene"));
	}

	@Test
	public void userCostGoldCarriesGoldAsStringsAndScene() throws Exception {
		ReportInterface.init(context);
		ReportDataInfo gold = info("userCostGold");
		gold.setCostGold(50);
		gold.setCurrGold(950);
		gold.setScene(2);
		ReportInterface.report(gold);
		JSONObject json = take("userCostGold");
		assertEquals("50", json.get("costGold"));
		assertEquals("950", json.get("currGold"));
		assertEquals(2, json.getInt("scene"));
		assertFalse(json.has("price"));
	}

	@Test
	public void otherKeysCarryTheCommonFieldsAlone() throws Exception {
		ReportInterface.init(context);
		ReportDataInfo other = info("userLogin");
		other.setScene(5);
		other.setLevel(3);
		ReportInterface.report(other);
		// Only the seven common fields are sent; the scene and level set on a userLogin are
		// dropped.
		assertEquals(7, take("userLogin").length());
	}

	@Test
	public void pvdFollowsTheSimOperator() throws Exception {
		// Operator to pvd: 46000 and 46002 give 1, 46001 gives 2, 46003 gives 3, the other code
		// 31026 gives 9, and no operator gives -1.
		String[][] cases = {{"46000", "1"}, {"46002", "1"}, {"46001", "2"}, {"46003", "3"}, {"31026", "9"}, {"", "-1"}};
		for(String[] c : cases){
			shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(c[0]);
			// init runs again after each operator change, and then one report is read per case.
			ReportInterface.init(context);
			ReportInterface.report(info("userLogin"));
			// The operator is the failure message, so it names the failing case.
			assertEquals(c[0], Integer.parseInt(c[1]), take("userLogin").getInt("pvd"));
		}
	}

	@Test
	public void onDestroyClearsStateUntilInitRunsAgain() throws Exception {
		ReportInterface.init(context);
		ReportInterface.setUserId("u42");
		ReportInterface.setGameId(7);
		ReportInterface.onDestroy();
		// Reported with the library torn down, this must not reach the server.
		ReportInterface.report(info("userLogin"));
		assertNothingArrives();
		ReportInterface.init(context);
		ReportInterface.report(info("userLogin"));
		JSONObject json = take("userLogin");
		// The re-init starts from defaults: the uid and gameId set before onDestroy are gone.
		assertEquals("", json.getString("uid"));
		assertEquals(0, json.getInt("gameId"));
	}
}
