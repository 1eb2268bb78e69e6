/*
 * Runs AnalyticsAgent under Robolectric, using BaseApplication as the application. Events go to a
 * log client whose posted groups and injected failures the test reads and sets. Rows kept for
 * retry go to the log database. A local HTTPS server, reached through a proxy opened in the test,
 * issues tokens. Because the uploader, local store, consent status and database are singletons
 * that outlive a test, setUp resets their fields by reflection and empties the database and posted
 * list first. The tests then check several things. Personal fields are added only with consent. A
 * token is fetched and retried. Failed posts are kept and re-sent. Platforms follow manifest
 * meta-data switches. Active and install times are recorded across pauses. Small helpers poll for
 * background work, read log fields and reach private state.
 */
package com.zenratra.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.gameanalytics.sdk.GameAnalytics;
import com.umeng.analytics.game.UMGameAgent;
import com.zenratra.analytics.modle.TokenResponse;
import com.zenratra.analytics.platform.AdjustPlatform;
import com.zenratra.analytics.platform.AnalyticsManager;
import com.zenratra.analytics.statistics.LogCacheManager;
import com.zenratra.analytics.statistics.LogUploader;
import com.zenratra.analytics.utils.EuConsentChecker;
import com.zenratra.analytics.utils.LocalStore;
import com.zenratra.analytics.utils.YiException;
import com.zenratra.core.plugin.BaseApplication;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginAgent;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.ObjectStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import devserver.DevServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AnalyticsAgentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The application Robolectric builds from the Config, as CoreInitializer holds it.
        app = CoreInitializer.app;
        // This test's files and a log uploader without a client or flush timer (the singletons outlive a test).
        set(LocalStore.class, null, "store", null);
        // Clearing the client and both in-progress flags makes each test begin with no client and
        // no pending start or token request.
        LogUploader uploader = LogUploader.getInstance();
        set(LogUploader.class, uploader, "logClient", null);
        set(LogUploader.class, uploader, "initializing", false);
        set(LogUploader.class, uploader, "tokenRequesting", false);
        LogCacheManager cacheManager = (LogCacheManager) get(LogUploader.class, uploader, "cacheManager");
        if (cacheManager != null) {
            // The old cache manager is stopped before it is dropped, so its timer cannot re-send
            // rows during this test.
            cacheManager.stop();
            set(LogUploader.class, uploader, "cacheManager", null);
        }
        set(EuConsentChecker.class, null, "euStatus", -1);
        // Every kept row is removed so each test's database assertions count only its own rows.
        for (LogEntity row : SLSDatabaseManager.getInstance().queryRecordFromDB()) {
            SLSDatabaseManager.getInstance().deleteRecordFromDB(row);
        }
        // The client's static list of posted groups and its injected failure are reset.
        LOGClient.postedLogs().clear();
        LOGClient.setFailure(null);
    }

    @After
    public void tearDown() {
        // Runs even after a failed test, so no injected failure or HTTPS proxy setting leaks into
        // the next one.
        LOGClient.setFailure(null);
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void eventReachesTheLogStoreWithItsFieldsPersonalOnesOnlyWithConsent() throws Exception {
        storeToken();
        // ANDROID_ID is the value expected later in both _uid and _gid.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        CoreInitializer.prefs.putInt("is_eu", 1);
        // The policy result starts false, which withholds personal fields from the first event.
        PluginAgent.setPolicyResult(false);
        AnalyticsAgent.init(app);
        ConcurrentHashMap<String, String> props = new ConcurrentHashMap<>();
        props.put("level", "3");
        AnalyticsAgent.trackEvent("level_end", props);
        // no client yet: kept in the log database, and the client is made from the stored token
        JSONObject kept = fields(SLSDatabaseManager.getInstance().queryRecordFromDB());
        // With no client yet, the event is only kept in the database; its name and property are
        // there, but no _uid or _gid.
        assertEquals("level_end", kept.getString("_event_name"));
        assertEquals("3", kept.getString("level"));
        assertFalse(kept.has("_uid") || kept.has("_gid"));

        // Once the policy result is true, the next event is posted at once, and index 0 is that ad
        // event.
        PluginAgent.setPolicyResult(true);
        AnalyticsAgent.logAdEvent("ad_show", "res-1", "home", "banner", "com.other.game", "pub-1", "fineadboost");
        LogEntity posted = LOGClient.postedLogs().get(0);
        assertEquals("plumber-events", posted.getStore());
        assertEquals("examplecorp-loghub", posted.getProject());
        JSONObject sent = fields(LOGClient.postedLogs());
        assertEquals("ad_show", sent.getString("_event_name"));
        assertEquals("com.other.game", sent.getString("pkgname"));
        // The _token field carries the same value as the log store name.
        assertEquals("plumber-events", sent.getString("_token"));
        assertEquals("plumber-app", sent.getString("_appkey"));
        assertEquals(app.getPackageName(), sent.getString("_app_pkg"));
        // After consent, both user and group ids come from ANDROID_ID.
        assertEquals("device-1", sent.getString("_uid"));
        assertEquals("device-1", sent.getString("_gid"));
        // the network's fields, though the active network here has no type name
        assertTrue(sent.has("_net_type") && sent.has("_dev_ip"));

        // the install referrer: an event, and its campaign kept for the ad SDK
        ReferrerTracker.track("google-play", "organic", null, null, "spring");
        // The referrer event becomes the last posted group, with its source under utm_source.
        assertEquals("google-play", fields(LOGClient.postedLogs()).getString("utm_source"));
        assertEquals("spring", DeviceUtils.getCampaign());

        // An empty event name throws, and the posted count stays at 2: the ad event and the
        // referrer event. The first event was kept rather than posted.
        try {
            AnalyticsAgent.trackEvent("", props);
            fail();
        } catch (YiException expected) {
            assertEquals(2, LOGClient.postedLogs().size());
        }
    }

    @Test
    public void noTokenYetThenATokenFromTheStandInServer() throws Exception {
        DevServer server = DevServer.start();
        // The proxy forwards to the port taken from the server's domain. Everything up to the last
        // colon is cut, so a domain ending in :8443 gives 8443.
        ServerSocket proxy = httpsProxy(Integer.parseInt(server.domain().replaceAll(".*:", "")));
        // These JVM properties send HTTPS connections through the local proxy, which presents the
        // server's own certificate.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        try {
            AnalyticsAgent.init(app);
            // setUp cleared the store, so init finds no token.
            assertNull(LocalStore.get("LOG_TOKEN"));
            final LogUploader uploader = LogUploader.getInstance();
            // an answer without a key id is asked for once, and again by the next event
            String cert = new String(Files.readAllBytes(Paths.get("stubs/server/data/cert.json")));
            // With empty key ids in the answer, the first event causes one request and no token.
            server.replace("cert.json", "{\"access_key_id\": \"\", \"secret_key_id\": \"\"}");
            AnalyticsAgent.logEvent("zero", new ConcurrentHashMap<String, String>());
            // initializing goes false once that request has finished, so the request count below
            // is final.
            waitFor(() -> !(Boolean) get(LogUploader.class, uploader, "initializing"));
            assertEquals(1, server.requests.size());
            server.replace("cert.json", cert);
            // The next event asks again, and with the real keys a token is stored and a client
            // built.
            AnalyticsAgent.logEvent("first", new ConcurrentHashMap<String, String>());
            waitFor(() -> LocalStore.get("LOG_TOKEN") != null && get(LogUploader.class, uploader, "logClient") != null);
            assertEquals("LTAI-devserver", ((TokenResponse) LocalStore.get("LOG_TOKEN")).getAccessKeyId());
            // The first request must be a POST to /getcert_v2.
            assertTrue(server.requests.get(0).startsWith("POST /getcert_v2 "));
            AnalyticsAgent.logEvent("second", new ConcurrentHashMap<String, String>());
            // With the client in place, this event is posted straight away.
            assertEquals("second", fields(LOGClient.postedLogs()).getString("_event_name"));
        } finally {
            // Closing the proxy makes its accept call throw, which ends the proxy thread.
            proxy.close();
            server.stop();
        }
    }

    @Test
    public void failedPostIsKeptAndSentAgainByLogCacheManager() throws Exception {
        storeToken();
        AnalyticsAgent.init(app);
        // A 403 quota error makes the uploader keep the failed event in the database.
        LOGClient.setFailure(new LogException("WriteQuotaExceed", "quota", 403));
        AnalyticsAgent.logEvent("one", new ConcurrentHashMap<String, String>());
        AnalyticsAgent.logEvent("two", new ConcurrentHashMap<String, String>());
        // a request refused for its time is not kept
        LOGClient.setFailure(new LogException("RequestTimeExpired", "expired", 400));
        AnalyticsAgent.logEvent("three", new ConcurrentHashMap<String, String>());
        // Only one and two were kept; three was dropped, and nothing was posted.
        assertEquals(2, SLSDatabaseManager.getInstance().queryRecordFromDB().size());
        assertTrue(LOGClient.postedLogs().isEmpty());

        LOGClient.setFailure(null);
        // The private upload step is called directly by reflection instead of waiting for the
        // manager's timer. init made this manager after setUp cleared the old one.
        Object cacheManager = get(LogUploader.class, LogUploader.getInstance(), "cacheManager");
        Method upload = LogCacheManager.class.getDeclaredMethod("uploadCachedLogs");
        upload.setAccessible(true);
        upload.invoke(cacheManager);
        // A successful re-send empties the database.
        assertTrue(SLSDatabaseManager.getInstance().queryRecordFromDB().isEmpty());
        String posted = "";
        for (LogEntity e : LOGClient.postedLogs()) {
            posted += e.getJsonString();
        }
        // The posted JSON must hold one and two but not three.
        assertTrue(posted.contains("\"one\"") && posted.contains("\"two\"") && !posted.contains("\"three\""));
    }

    @Test
    public void platformsStartOnlyWithTheirSwitchAndLifecycleReachesUmeng() throws Exception {
        // The installed package's meta-data bundle can be changed here, and the platform switches
        // are read from it.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // With the Umeng switch off, no GameAnalytics key, and GameAnalytics' static key cleared,
        // none of these platforms should start on init.
        meta.putBoolean("UMENG_SWITCH", false);
        meta.remove("GA_KEY");
        set(GameAnalytics.class, null, "gameKey", null);
        AnalyticsAgent.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The baseline count, so only sessions added by this test are counted.
        int sessions = UMGameAgent.sessions().size();
        AnalyticsAgent.onCreate(activity);
        AnalyticsAgent.onResume(activity);
        AnalyticsAgent.onPause(activity);
        // With the switch off, the lifecycle calls record no Umeng session.
        assertEquals(sessions, UMGameAgent.sessions().size());
        assertFalse(adjustStarted());

        meta.putBoolean("UMENG_SWITCH", true);
        meta.putBoolean("ADJUST_SWITCH", true);
        meta.putString("GA_KEY", "ga-key");
        meta.putString("GA_SECRET", "ga-secret");
        // The switches are turned on, but analytics is disabled before AnalyticsManager.init reads
        // them again.
        AnalyticsAgent.setEnabled(app, false);
        AnalyticsManager.init();
        AnalyticsAgent.onCreate(activity);
        // While disabled, onCreate must not start GameAnalytics.
        assertFalse(GameAnalytics.isInitialized());
        AnalyticsAgent.onResume(activity);
        // Advancing the clock 3 s between resume and pause gives a 3000 ms session.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        AnalyticsAgent.onPause(activity);
        assertEquals(sessions + 1, UMGameAgent.sessions().size());
        assertEquals(3000L, (long) UMGameAgent.sessions().get(sessions));
        // Adjust counts as started once its lifecycle callbacks are registered on the application.
        assertTrue(adjustStarted());

        // Re-enabling lets the next onCreate start GameAnalytics with the key and secret now in
        // meta-data.
        AnalyticsAgent.setEnabled(app, true);
        AnalyticsAgent.onCreate(activity);
        assertTrue(GameAnalytics.isInitialized());
        AnalyticsAgent.exit(activity);
    }

    @Test
    public void installTimeUseTimeAndASessionReportedAfterALongPause() throws Exception {
        AnalyticsAgent.open2SaveActiveTime(true);
        // A 1-second interval lets a pause of 1.1 s count as a new session; it is set back to 30
        // after the resume below.
        AnalyticsAgent.sessionIntervalSeconds = 1;
        AnalyticsAgent.init(app);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start().resume();
        // After the first resume the install time and active date are stored, and active time and
        // pause time are stored as 0.
        waitFor(() -> LocalStore.get("YiFans_AppInstallTime") != null && LocalStore.get("YiFans_AppActiveDate") != null
                && Long.valueOf(0).equals(LocalStore.get("YiFans_AppActiveTime"))
                && Long.valueOf(0).equals(LocalStore.get("YiFans_AppPauseTime")));
        Thread.sleep(1100);
        // Pausing after 1.1 s stores a non-zero active time, a used time and a pause time.
        controller.pause();
        waitFor(() -> !Long.valueOf(0).equals(LocalStore.get("YiFans_AppActiveTime"))
                && LocalStore.get("YiFans_AppUsedTime") != null
                && !Long.valueOf(0).equals(LocalStore.get("YiFans_AppPauseTime")));
        Thread.sleep(1100);
        // Resuming after a pause longer than the interval writes an app_active_time report.
        // Without a token it is kept in the database.
        controller.resume();
        AnalyticsAgent.sessionIntervalSeconds = 30;

        JSONObject report = fields(SLSDatabaseManager.getInstance().queryRecordFromDB());
        assertEquals("app_active_time", report.getString("_event_name"));
        assertTrue(report.getLong("active_time") >= 1);
        // Two sleeps of 1.1 s have passed since install, so at least 2 is expected, and at least 1
        // for use time.
        assertTrue(AnalyticsAgent.getAppInstallTime() >= 2);
        assertTrue(AnalyticsAgent.getAppUseTime() >= 1);
    }

    // The stand-in server's log-service keys, as LogUploader keeps them.
    private void storeToken() {
        TokenResponse token = new TokenResponse();
        token.setAccessKeyId("LTAI-devserver");
        token.setSecretKeyId("devserver-log-secret");
        ObjectStore.getInstance(app).put("LOG_TOKEN", token);
    }

    // The fields of the last log of these groups.
    private static JSONObject fields(List<LogEntity> groups) throws Exception {
        // Takes the last group, parses its JSON and returns the first entry of its __logs__ array.
        // An empty list throws.
        return new JSONObject(groups.get(groups.size() - 1).getJsonString()).getJSONArray("__logs__").getJSONObject(0);
    }

    private boolean adjustStarted() throws Exception {
        // Adjust counts as started when the application's private list of lifecycle callbacks
        // holds its callback type.
        for (Object c : (List<?>) get(Application.class, app, "mActivityLifecycleCallbacks")) {
            if (c instanceof AdjustPlatform.AdjustActivityCallbacks) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), then asserts once more, so a timeout fails
     * the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * getDeclaredField finds only fields declared on c itself, so c must be the declaring class;
     * target is null for static fields.
     */
    private static Object get(Class<?> c, Object target, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    // The https.proxyHost that reaches the cert host: it takes CONNECT, ends TLS with the stand-in server's
    // certificate (stubs/server/data/tls.p12) and hands the request to the server.
    private static ServerSocket httpsProxy(final int serverPort) throws Exception {
        char[] password = "devserver".toCharArray();
        // Loads the server's PKCS12 key pair, so the proxy can answer TLS for the token host.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/data/tls.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, password);
        // A server-side TLS context with these key managers and default trust; no client
        // certificate is asked for.
        final SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        // An ephemeral port with a backlog of 5, bound to loopback only.
        final ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    InputStream in = client.getInputStream();
                    // Reads the CONNECT request byte by byte. last keeps the last four bytes in
                    // one int, and the loop stops when they are CR LF CR LF (0x0d0a0d0a), the end
                    // of the header.
                    for (int last = 0, b; (b = in.read()) >= 0 && (last = last << 8 | b) != 0x0d0a0d0a; ) {
                    }
                    // The 200 reply tells the client to start TLS on this same socket.
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                    // Wraps the accepted socket for TLS in server mode; closing the TLS socket
                    // closes the socket beneath it.
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, "127.0.0.1", client.getPort(), true);
                    ssl.setUseClientMode(false);
                    // A plain connection to the server; two pipe threads copy each direction, so
                    // the loop can return to accept.
                    Socket server = new Socket(InetAddress.getLoopbackAddress(), serverPort);
                    pipe(ssl.getInputStream(), server.getOutputStream());
                    pipe(server.getInputStream(), ssl.getOutputStream());
                }
            } catch (IOException closed) {
                // the test is over
            }
        }).start();
        return proxy;
    }

    /**
     * Copies chunks of up to 8192 bytes on its own thread and flushes each one, so short replies
     * pass at once. It stops at end of stream or when either side closes.
     */
    private static void pipe(final InputStream from, final OutputStream to) {
        new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = from.read(buffer)) > 0; ) {
                    to.write(buffer, 0, n);
                    to.flush();
                }
            } catch (IOException closed) {
                // one side closed
            }
        }).start();
    }
}
