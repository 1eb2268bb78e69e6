/*
 * Checks two helpers on a Robolectric app: whether EU consent is required, which depends on the
 * stored is_eu and agree_policy preferences and on the policy fields PluginRegistry holds for this
 * run, and what SimInfoReader reports when both SIM slots are absent.
 */
package com.zenratra.analytics.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.zenratra.core.plugin.BaseApplication;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AnalyticsUtilsTest {

    @Test
    public void consentIsRequiredUnlessOutsideTheEuOrAgreed() throws Exception {
        try {
            // With policyState at -1 the stored preferences decide: consent is required while
            // is_eu is unset (it reads -1), not when it is 0, and again when it is 1, until
            // agree_policy is stored as true.
            PluginRegistry.policyState = -1;
            assertTrue(consentRequired());
            CoreInitializer.prefs.putInt("is_eu", 0);
            assertFalse(consentRequired());
            CoreInitializer.prefs.putInt("is_eu", 1);
            assertTrue(consentRequired());
            CoreInitializer.prefs.putBoolean("agree_policy", true);
            assertFalse(consentRequired());
            // this run's answer to the policy comes before the stored one
            PluginRegistry.policyState = 0;
            PluginRegistry.agreePolicy = false;
            assertTrue(consentRequired());
        } finally {
            // The static outlives this test, so it is put back to -1 even when an assertion above
            // fails.
            PluginRegistry.policyState = -1;
        }
    }

    @Test
    public void simInfoOnADeviceWithoutSims() {
        Application app = CoreInitializer.app;
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Slots 0 and 1 are both marked absent, so no query below finds a ready SIM.
        telephony.setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        telephony.setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(SimInfoReader.isSimReady(app, 0));
        assertFalse(SimInfoReader.isSimReady(app, 1));
        // With no SIM ready, each operator and country getter asked about slot 0 returns null, not
        // an empty string.
        assertNull(SimInfoReader.getSimOperatorName(app, 0));
        assertNull(SimInfoReader.getSimOperator(app, 0));
        assertNull(SimInfoReader.getSimCountryIso(app, 0));
        assertNull(SimInfoReader.getNetworkOperator(app, 0));
        assertNull(SimInfoReader.getNetworkCountryIso(app, 0));
        assertNull(SimInfoReader.getNetworkOperatorName(app, 0));
    }

    // EuConsentChecker reads is_eu once; each case reads it afresh.
    private static boolean consentRequired() throws Exception {
        // The field is static, so set(null, ...) needs no instance, and storing -1 makes the next
        // isConsentRequired call read is_eu from the preferences again.
        Field status = EuConsentChecker.class.getDeclaredField("euStatus");
        status.setAccessible(true);
        status.set(null, -1);
        return EuConsentChecker.isConsentRequired();
    }
}
