/*
 * Drives GeoUpdater.refreshGeo against a local DevServer and checks what it keeps: the country,
 * area code, IP and EU flag in the preferences and PluginRegistry, an answer served from stored
 * values while they are fresh, and the consent flags cleared when the country becomes an EU one. A
 * second test applies a stored config through ConfigManager and checks AdControl's blocking and
 * ctrl rules and RuleMatcher. setUp points PluginRegistry.domain at a new server before each test,
 * and tearDown stops it.
 */
package com.zenratra.core.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenratra.core.plugin.BaseApplication;
import com.zenratra.core.plugin.Callback;
import com.zenratra.core.plugin.ConfigManager;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginAgent;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.PackageUtils;
import com.zenratra.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import devserver.DevServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GeoUpdaterTest {
    /**
     * A new server for each test, whose requests list records every request it received.
     */
    private DevServer server;
    private PreferenceStore prefs;

    @Before
    public void setUp() throws IOException {
        server = DevServer.start();
        prefs = CoreInitializer.prefs;
        PluginRegistry.domain = server.domain();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Blocks until refreshGeo calls back; the 20-second limit turns a callback that never comes
     * into a failed assertion instead of a hung test.
     */
    private void refresh() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        GeoUpdater.refreshGeo(new Callback() {
            @Override
            public void onCall() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void geoRefreshStoresTheAnswerAndResetsConsentOnASwitchToTheEu() throws Exception {
        // -1 is the EU state before any geo answer; the server's default geo.json answers US with
        // is_eu 0.
        PluginRegistry.isEu = -1;
        refresh();
        assertEquals("US", prefs.getString("geo_cty"));
        assertEquals("US", PluginAgent.getGeo());
        assertEquals("1", PluginAgent.getAreaCode());
        assertEquals("127.0.0.1", PluginRegistry.ip);
        assertEquals(0, prefs.getInt("is_eu"));
        // Outside the EU, both consent flags end up true.
        assertTrue(PluginRegistry.agreePolicy && PluginRegistry.confirmGdpr);

        // fresh: answered from what is stored, without asking the server
        refresh();
        // Still one request: the second refresh was answered from the stored values.
        assertEquals(1, server.requests.size());

        server.replace("geo.json", "{\"country\":\"DE\",\"area_code\":\"49\",\"ip\":\"127.0.0.2\",\"is_eu\":\"1\"}");
        // Zeroing the last update time makes the stored answer stale, so the next refresh asks the
        // server and gets the replaced DE answer.
        prefs.putLong("geo_last_update_time", 0);
        refresh();
        assertEquals("DE", PluginRegistry.geoCountry);
        assertEquals(1, PluginAgent.isEu());
        // Moving into the EU clears both consent flags.
        assertFalse(PluginRegistry.agreePolicy || PluginRegistry.confirmGdpr);

        // Agreeing and then restoring state from the preferences brings both flags back and keeps
        // isEu at 1, so the agreement and the EU answer were stored.
        PluginAgent.setPolicyResult(true);
        ConfigManager.getInstance().restoreState();
        assertTrue(PluginRegistry.agreePolicy && PluginRegistry.confirmGdpr);
        assertEquals(1, PluginRegistry.isEu);
    }

    @Test
    public void adControlAppliesTheConfigsRules() {
        PluginRegistry.geoCountry = "CN";
        // as the start-up's own thread sets it: the app is the one package installed
        PluginRegistry.installedPackages = PackageUtils.getInstalledPackages(CoreInitializer.app);
        // Two ctrl conditions: push ads in CN, and the exit or home page when this app's package
        // is installed; check_ctrl allows US or GB, all is a wildcard, and sys_log_ctrl lists this
        // app's package.
        prefs.putString("last_app_cfg", "{\"ctrl\":[{\"condition\":\"type=push&geo=CN\"},{\"condition\":\"page=exit|home&pkg=com.zaldelia.ixtafen.plumber\"}],"
                + "\"adtype_ctrl\":{\"ad_weight\":[{\"weight\":\"1:1\"}],\"sys_log_ctrl\":\"com.other,com.zaldelia.ixtafen.plumber\",\"check_ctrl\":\"geo=US|GB\",\"all\":\"*\"}}");
        // Applies the stored last_app_cfg, so the checks below see its rules.
        ConfigManager.getInstance().loadAppInfo(false);

        // push on home is blocked by the CN condition, offer on exit by the page condition because
        // the package is installed, and offer on main matches neither condition.
        assertTrue(AdControl.isBlocked("push", "home", null));
        assertTrue(AdControl.isBlocked("offer", "exit", null));
        assertFalse(AdControl.isBlocked("offer", "main", null));
        assertFalse(AdControl.checkResult());
        // sys_log_ctrl names the installed package, which sets sysLogCtrl to 1.
        assertEquals(1, PluginRegistry.sysLogCtrl);

        // CN is not in geo=US|GB, the * of all passes, and a key that is absent from adtype_ctrl
        // fails.
        assertFalse(AdControl.checkCtrl("check_ctrl"));
        assertTrue(AdControl.checkCtrl("all"));
        assertFalse(AdControl.checkCtrl("missing"));
        // Lower-case gb still passes geo=US|GB, and with the geo no longer CN, push on main is not
        // blocked.
        PluginRegistry.geoCountry = "gb";
        assertTrue(AdControl.checkCtrl("check_ctrl"));
        assertFalse(AdControl.isBlocked("push", "main", null));
        // type=* matches any type, while extra=a fails against an empty type, page and last
        // argument.
        assertTrue(RuleMatcher.match("type=*&page=home", "banner", "home", ""));
        assertFalse(RuleMatcher.match("extra=a", "", "", ""));
    }
}
