/*
 * Robolectric tests of the analytics path: each test launches MainActivity with a deep-link
 * intent, calls FTTAnalyticsManager.Init, and checks the Adjust setup, the Firebase calls and the
 * Kinesis Firehose recorder. Firehose uploads go to a local HttpServer whose reply code the test
 * controls, and records still waiting to upload are counted as files under the app's kinesis
 * folder. Adjust, the recorder endpoint and other static state are reset before and after every
 * test, because the classes under test keep them in statics.
 */
package com.lannotro.ftt;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lannotro.smp.MainActivity;
import com.lannotro.smp.R;
import com.sun.net.httpserver.HttpServer;

import host.EngineStandIn;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	/**
	 * URL is the intent data, which Init is expected to pass to Adjust as an opened URL; POOL is
	 * the identity pool id given to the recorder's credentials provider.
	 */
	static final String POOL = "us-east-1:pool", URL = "smp://promo?c=1";
	/**
	 * The server's handler thread adds bodies while the test thread reads them, hence the
	 * concurrent list.
	 */
	final List<String> bodies = new CopyOnWriteArrayList<>();
	/**
	 * volatile so that a status change made by the test is seen by the server thread on its next
	 * request.
	 */
	volatile int status;
	HttpServer server;
	ActivityController<MainActivity> ctl;
	FTTAnalyticsManager am;

	@Before
	public void setUp() {
		// Static state is cleared before the activity is built, because building it runs onCreate,
		// which creates the analytics manager.
		EngineStandIn.reset();
		clear();
		// setup() takes the activity through create, start and resume, so each test begins with it
		// resumed.
		ctl = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(URL))).setup();
		am = (FTTAnalyticsManager) FTTMainActivity.GetAnalyticsManager();
	}

	@After
	public void tearDown() {
		am.SetTOSAccepted(false);
		// Pause, stop and destroy in order, then the server is stopped with no delay.
		ctl.pause().stop().destroy();
		if (server != null)
			server.stop(0);
		EngineStandIn.userProgress = 0;
		clear();
	}

	/**
	 * Resets the static fields the Adjust class exposes, the last submit time and the SKU list,
	 * and removes the endpoint override so a test without serve() gets no local server.
	 */
	static void clear() {
		Adjust.config = null;
		Adjust.enabled = true;
		Adjust.resumed = false;
		Adjust.sessionPartnerParameters.clear();
		Adjust.openedUrls.clear();
		Adjust.events.clear();
		Adjust.thirdPartySharings.clear();
		// With 0 the first pause in a test is not held back by the five-minute gap, as
		// pauseSubmitsWhenFiveMinutesHavePassed relies on.
		FTTAnalyticsManager.lastSubmitTime = 0;
		FTTIAP.skuDetailsList = null;
		System.clearProperty(KinesisFirehoseRecorder.ENDPOINT_PROPERTY);
	}

	void init(boolean logging, String pool) {
		// Stream name ev, app token appTok, purchase token buyTok; logging picks sandbox with
		// verbose Adjust logging, and an empty pool leaves the store without a recorder.
		am.Init("ev", "appTok", "buyTok", "fb1", "fb2", "ad", "", pool, logging, true);
	}

	void serve(int code) throws Exception {
		status = code;
		// Port 0 lets the system pick a free port, which the endpoint property then names.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			bodies.add(new String(x.getRequestBody().readAllBytes(), "UTF-8"));
			// Every request gets the current status and, with length -1, no response body.
			x.sendResponseHeaders(status, -1);
			x.close();
		});
		server.start();
		System.setProperty(KinesisFirehoseRecorder.ENDPOINT_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Polls up to 1000 times with 10 ms sleeps, about 10 seconds, idling the main looper each
	 * round so posted work runs, and fails if the store never reports readyToSubmit.
	 */
	void settle() throws Exception {
		for (int i = 0; i < 1000 && !am.installSourceStore.readyToSubmit; i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(am.installSourceStore.readyToSubmit);
	}

	/**
	 * Parses one captured request: the stream must be ev, and each record's Data is Base64-decoded
	 * back to the logged text.
	 */
	List<String> records(int request) throws Exception {
		JSONObject body = new JSONObject(bodies.get(request));
		assertEquals("ev", body.getString("DeliveryStreamName"));
		JSONArray a = body.getJSONArray("Records");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			out.add(new String(Base64.getDecoder().decode(a.getJSONObject(i).getString("Data")), "UTF-8"));
		return out;
	}

	int files() {
		// list() returns null when the folder does not exist, which counts as 0.
		String[] f = new File(ctl.get().getFilesDir(), "kinesis/ev").list();
		return f == null ? 0 : f.length;
	}

	@Test
	public void initSetsStreamRecorderAndAdjust() {
		init(true, POOL);
		assertEquals("ev", am.installSourceStore.streamName);
		assertEquals(POOL, am.installSourceStore.recorder.credentialsProvider.identityPoolId);
		assertTrue(am.verboseLogging && am.testhookCrashlyticsDisabled);
		assertEquals("appTok", Adjust.config.appToken);
		assertEquals("sandbox", Adjust.config.environment);
		assertEquals(LogLevel.VERBOSE, Adjust.config.logLevel);
		assertTrue(Adjust.config.onAttributionChangedListener instanceof AttributionListener);
		// Init leaves Adjust disabled, and only EnableAdjust turns it on.
		assertFalse(Adjust.enabled);
		String cid = GoogleAnalytics.getInstance(ctl.get()).newTracker(0).get("&cid");
		assertNotNull(cid);
		// The Google Analytics client id reaches Adjust as the session partner parameter cid.
		assertEquals(cid, Adjust.sessionPartnerParameters.get("cid"));
		assertEquals(asList(Uri.parse(URL)), Adjust.openedUrls);
		// The activity was already resumed during setUp, so it is paused and resumed to see a
		// resume after Init.
		ctl.pause().resume();
		assertTrue(Adjust.resumed);
		ctl.pause();
		assertFalse(Adjust.resumed);
		// Resumed again so that tearDown starts from the same state as the other tests.
		ctl.resume();
	}

	@Test
	public void initWithoutLoggingOrPoolUsesProductionAndKeepsNoRecords() {
		init(false, "");
		assertEquals("production", Adjust.config.environment);
		assertNull(Adjust.config.logLevel);
		// An empty pool gives no recorder, so even an accepted event leaves no file.
		assertNull(am.installSourceStore.recorder);
		am.SetTOSAccepted(true);
		am.LogKinesisEvent("{}");
		assertEquals(0, files());
	}

	@Test
	public void kinesisEventReachesFirehose() throws Exception {
		serve(200);
		init(true, POOL);
		am.SetTOSAccepted(true);
		am.LogKinesisEvent("{\"e\":1}");
		// Once the upload finishes, the sent record is gone from disk.
		settle();
		assertEquals(asList("{\"e\":1}"), records(0));
		assertEquals(0, files());
	}

	@Test
	public void recordsAreKeptOnceAndRetriedUntilSubmitted() throws Exception {
		init(true, POOL);
		// Before TOS acceptance the event is stored but not sent, giving one file.
		am.LogKinesisEvent("a");
		assertEquals(1, files());
		am.SetTOSAccepted(true);
		// The same text again adds no second file; no local server runs yet, so settle only waits
		// for the store to be ready again.
		am.LogKinesisEvent("a");
		settle();
		assertEquals(1, files());
		// With a 500 reply both stored records go out in one request but stay on disk.
		serve(500);
		am.LogKinesisEvent("b");
		settle();
		assertEquals(asList("a", "b"), records(0));
		// Logging a again keeps the count at 2, for a and b.
		am.LogKinesisEvent("a");
		assertEquals(2, files());
		status = 200;
		// With 200 the next upload carries a, b and c and removes every file.
		am.LogKinesisEvent("c");
		settle();
		assertEquals(asList("a", "b", "c"), records(1));
		assertEquals(0, files());
		// After a successful upload a is no longer stored, so logging it again sends it on its
		// own.
		am.LogKinesisEvent("a");
		settle();
		assertEquals(asList("a"), records(2));
	}

	@Test
	public void pauseSubmitsWhenFiveMinutesHavePassed() throws Exception {
		serve(200);
		init(true, POOL);
		// a is logged before acceptance and waits on disk; the first pause uploads it because
		// lastSubmitTime starts at 0.
		am.LogKinesisEvent("a");
		am.SetTOSAccepted(true);
		ctl.pause();
		settle();
		assertEquals(asList("a"), records(0));
		am.SetTOSAccepted(false);
		// b is logged while TOS is off and is still kept for later.
		am.LogKinesisEvent("b");
		am.SetTOSAccepted(true);
		// A second pause right after the first does not upload, so there is still only one
		// request.
		ctl.resume().pause();
		settle();
		assertEquals(1, bodies.size());
		// Moving the last submit time back by 300001 ms, just over five minutes of 300000 ms, lets
		// the next pause upload b.
		FTTAnalyticsManager.lastSubmitTime -= 300001;
		ctl.resume().pause();
		settle();
		assertEquals(asList("b"), records(1));
		ctl.resume();
	}

	@Test
	public void eventJsonCarriesAppEngineAndDeviceValues() throws Exception {
		// The arguments are the event type, then attributes 0 to 3; the empty string and the null
		// are both left out of attributes.
		JSONObject e = AnalyticsRecorder.buildEventJson("T", "a0", "", null, "a3");
		assertEquals("T", e.getString("event_type"));
		assertTrue(Math.abs(e.getLong("event_timestamp") - System.currentTimeMillis()) < 60000);
		JSONObject app = e.getJSONObject("application");
		// startsWith, because a suffix is added depending on the root check, as DeviceInfoTest
		// shows.
		assertTrue(app.getString("package_name").startsWith("com.lannotro.smp"));
		assertEquals(ctl.get().getString(R.string.app_name), app.getString("title"));
		assertEquals("1.82", app.getString("version_name"));
		assertEquals(61, app.getInt("version_code"));
		JSONObject at = e.getJSONObject("attributes");
		assertEquals(EngineStandIn.SESSION_ID, at.getString("session_id"));
		assertEquals("organic", at.getString("install_source"));
		assertEquals("a0", at.getString("event_attribute0"));
		assertFalse(at.has("event_attribute1") || at.has("event_attribute2"));
		assertEquals("a3", at.getString("event_attribute3"));
		JSONObject m = e.getJSONObject("metrics");
		assertEquals(EngineStandIn.USER_UUID, m.getString("user_uuid"));
		assertEquals(EngineStandIn.INSTALL_TIME, m.getLong("install_timestamp"));
		assertEquals(1.0, m.getDouble("user_id"), 0);
		JSONObject d = e.getJSONObject("device");
		assertEquals(Build.MODEL, d.getString("model"));
		assertEquals(Locale.getDefault().getLanguage(), d.getJSONObject("locale").getString("language"));
		assertEquals(Build.VERSION.SDK_INT, d.getJSONObject("platform").getInt("version"));
		// With userProgress -1 no event is built and null comes back.
		EngineStandIn.userProgress = -1;
		assertNull(AnalyticsRecorder.buildEventJson("T", "a0", "", null, "a3"));
	}

	@Test
	public void attributionBecomesOneInstallSourceEvent() throws Exception {
		serve(200);
		init(true, POOL);
		am.SetTOSAccepted(true);
		AdjustAttribution attr = new AdjustAttribution();
		attr.trackerName = "trk";
		attr.network = "net";
		attr.campaign = "camp";
		attr.adgroup = "grp";
		// Calls the listener that Init placed in the Adjust config, as Adjust itself would.
		Adjust.config.onAttributionChangedListener.onAttributionChanged(attr);
		assertEquals("trk", am.GetInstallSourceTrackerName());
		assertEquals("camp", am.GetInstallSourceCampaignName());
		// The first check reports the pending install source and starts its upload; after that it
		// returns false, and only one request is made.
		assertTrue(am.CheckInstallSourceEvent());
		settle();
		assertFalse(am.CheckInstallSourceEvent());
		assertEquals(1, bodies.size());
		JSONObject e = new JSONObject(records(0).get(0));
		assertEquals("INSTALL_SOURCE", e.getString("event_type"));
		JSONObject a = e.getJSONObject("attributes");
		// Tracker, network, campaign and ad group land in attributes 0 to 3 in that order.
		assertEquals("trk net camp grp", a.getString("event_attribute0") + " " + a.getString("event_attribute1") + " "
				+ a.getString("event_attribute2") + " " + a.getString("event_attribute3"));
	}

	@Test
	public void purchasesAndCustomEventsReachAdjustAndFirebase() throws Exception {
		init(false, "");
		// A price of 1990000 micros is 1.99 USD.
		FTTIAP.skuDetailsList = Collections.singletonList(new SkuDetails(
				"{\"productId\":\"gems\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}"));
		// Adjust is still disabled after Init, so this purchase is not tracked.
		am.LogPurchase("gems");
		assertTrue(Adjust.events.isEmpty());
		am.EnableAdjust(true);
		am.LogPurchase("gems");
		AdjustEvent p = Adjust.events.get(0);
		assertEquals("buyTok", p.eventToken);
		// 1.393 is 70 percent of 1.99.
		assertEquals(1.393, p.revenue, 1e-9);
		assertEquals("USD", p.currency);
		FirebaseAnalytics fa = am.firebaseAnalytics;
		// With these flags the event reaches Adjust with token lvlTok and Firebase under the name
		// level_up.
		am.LogCustomEvent(false, true, true, "level_up", "lvlTok");
		assertEquals("lvlTok", Adjust.events.get(1).eventToken);
		assertEquals("level_up", fa.events.get(fa.events.size() - 1).first);
		int n = fa.events.size();
		// With all flags false, neither Adjust nor Firebase gets an event.
		am.LogCustomEvent(false, false, false, "x", "y");
		assertEquals(2, Adjust.events.size());
		assertEquals(n, fa.events.size());
		// Turning sharing off records one third-party-sharing entry with isEnabled false.
		am.AdjustAllowShareData(false);
		assertFalse(Adjust.thirdPartySharings.get(0).isEnabled);
		am.EnableFirebaseAnalyticsDataCollection(false);
		assertFalse(fa.collectionEnabled);
	}
}
