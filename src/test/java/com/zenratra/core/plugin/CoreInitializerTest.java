/*
 * Exercises start-up and the config download against a local DevServer. restart stores a
 * server_domain and reruns CoreInitializer.init and ConfigManager.restoreState, so each call
 * counts one more run, reads the manifest again and picks a domain. The config tests start a load
 * through PluginAgent.onCreate or ConfigManager.updateAdConfigs, wait for the callback, and check
 * what was stored in the preferences and copied into PluginRegistry. HttpClientTest.drain waits
 * for any requests still in flight.
 */
package com.zenratra.core.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenratra.utils.PreferenceStore;
import com.zenratra.utils.http.HttpClientTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import devserver.DevServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CoreInitializerTest {
    private DevServer server;
    private PreferenceStore prefs;

    @Before
    public void setUp() throws IOException {
        server = DevServer.start();
        prefs = CoreInitializer.prefs;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // The start-up again, as BaseApplication.onCreate runs it, with this server_domain stored.
    private void restart(String serverDomain) {
        // The domain is stored before init, because init reads it to choose PluginRegistry.domain.
        prefs.putString("server_domain", serverDomain);
        CoreInitializer.getInstance().init();
        ConfigManager.getInstance().restoreState();
    }

    @Test
    public void startUpCountsRunsReadsTheManifestAndPicksTheDomain() {
        // Each restart adds one to first_run_app: 0, then 1, then 2.
        assertEquals(0, prefs.getInt("first_run_app"));
        restart(server.domain());
        assertEquals(1, prefs.getInt("first_run_app"));
        // appKey and accountToken come from the manifest that init reads.
        assertEquals("plumber-app", PluginRegistry.appKey);
        assertEquals("plumber-events", PluginRegistry.accountToken);
        assertEquals(server.domain(), PluginRegistry.domain);
        assertTrue(new File(PluginRegistry.cachePath).isDirectory());

        // An empty server_domain falls back to server.example.
        restart("");
        assertEquals(2, prefs.getInt("first_run_app"));
        assertEquals("server.example", PluginRegistry.domain);

        // host|weight entries: one alone, a weight of 0 never picked, weights that add up
        restart(server.domain() + "|10");
        assertEquals(server.domain(), PluginRegistry.domain);
        restart("server.example|0," + server.domain() + "|1");
        assertEquals(server.domain(), PluginRegistry.domain);
        // A thousand entries of weight 1 add up to 1000, and the pick still lands on the one host
        // they all name.
        restart(String.join(",", Collections.nCopies(1000, server.domain() + "|1")));
        assertEquals(server.domain(), PluginRegistry.domain);
    }

    @Test
    public void configFromTheServerIsStoredAppliedAndAnnounced() throws Exception {
        restart(server.domain());
        final CountDownLatch loaded = new CountDownLatch(1);
        // A null first argument is enough to start the load, and the callback is the only signal
        // that it finished.
        PluginAgent.onCreate(null, new UpdateCallback() {
            @Override
            public void onCall() {
                loaded.countDown();
            }
        });
        assertTrue(loaded.await(20, TimeUnit.SECONDS));

        JSONObject cfg = new JSONObject(prefs.getString("last_app_cfg"));
        assertEquals("puzzle", cfg.getString("category"));
        // update_data_time is kept in seconds, so it is compared with the clock divided by 1000,
        // with a minute allowed.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - prefs.getLong("update_data_time")) < 60);
        assertTrue(PluginRegistry.configLoaded);
        assertEquals("pub-local", PluginRegistry.pubId);
        assertEquals(3600, PluginRegistry.pushUpdateInterval);
        // $PKGNAME stays as it is in the stored url.
        assertEquals("market://details?id=$PKGNAME", PluginRegistry.plugins.get("googleplay").appUrl);
        assertEquals("type=push&geo=CN", PluginRegistry.conditions.get(0).expression);
        assertEquals(server.domain() + "/icon.png", PluginRegistry.icon);
        // last_app_info arrives from a request made after the config, so drain waits for it before
        // the check.
        HttpClientTest.drain();
        assertTrue(new JSONObject(prefs.getString("last_app_info")).has("infos"));
        // the fields of the listed apps that are installed, here the store
        PluginRegistry.installedPackages = Collections.singletonList("com.android.vending");
        ConfigManager.getInstance().restoreState();
        // The result keeps a leading comma: ",all" for the one matching app.
        assertEquals(",all", PluginRegistry.installedAges);
    }

    @Test
    public void badWeightsAndADownServerChangeNothing() throws Exception {
        restart(server.domain());
        // A marker config that shows whether the rejected download overwrote it.
        prefs.putString("last_app_cfg", "{\"category\":\"kept\"}");
        // A version-2 config whose only ad weight is 0:0.
        server.replace("cfg.json", "{\"version\":\"2\",\"cfg\":{\"adtype_ctrl\":{\"ad_weight\":[{\"weight\":\"0:0\"}]}}}");
        final CountDownLatch loaded = new CountDownLatch(1);
        // The callback fires for the rejected config too, which lets the test wait for it.
        ConfigEvents.onConfigLoaded = new UpdateCallback() {
            @Override
            public void onCall() {
                loaded.countDown();
            }
        };
        ConfigManager.getInstance().updateAdConfigs();
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        // The 0:0 weight made the new config be rejected, so the marker is kept.
        assertEquals("{\"category\":\"kept\"}", prefs.getString("last_app_cfg"));
        // The stored time is now minus onResumeInterval plus 3600; for example, with an interval
        // of 7200 it is now minus 3600 seconds.
        long retry = System.currentTimeMillis() / 1000 - PluginRegistry.onResumeInterval + 3600;
        assertTrue(Math.abs(retry - prefs.getLong("update_data_time")) < 60);

        // With the server down, nothing may change: no callback, and the config, the app info and
        // the marker time 7 stay as they were.
        server.stop();
        prefs.putLong("update_data_time", 7);
        final boolean[] called = new boolean[1];
        ConfigEvents.onConfigLoaded = new UpdateCallback() {
            @Override
            public void onCall() {
                called[0] = true;
            }
        };
        String appInfo = prefs.getString("last_app_info");
        ConfigManager.getInstance().updateAdConfigs();
        // drain returns after the failed request has been answered, so the checks below see its
        // outcome.
        HttpClientTest.drain();
        assertFalse(called[0]);
        assertEquals("{\"category\":\"kept\"}", prefs.getString("last_app_cfg"));
        assertEquals(appInfo, prefs.getString("last_app_info"));
        assertEquals(7, prefs.getLong("update_data_time"));
    }
}
