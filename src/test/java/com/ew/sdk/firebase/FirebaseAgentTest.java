/*
 * Runs FirebaseAgent's email, Google and Facebook sign-in, realtime database reads and writes, and
 * remote config fetches under Robolectric, turning each listener callback into one string in a
 * shared list. Setup writes the manifest metadata that chooses which Firebase functions are on.
 * The first four tests call AnalyticsAgent.init before using the agent. Each result is read
 * through last(), which first drains the main looper so that queued task callbacks have run. The
 * last test turns FirebaseFacade's static flags off by reflection, then rebuilds them from the
 * metadata with initFromConfig.
 */
package com.ew.sdk.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenratra.analytics.AnalyticsAgent;
import com.zenratra.analytics.a.FirebaseFacade;
import com.zenratra.core.plugin.BaseApplication;
import com.zenratra.core.plugin.CoreInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FirebaseAgentTest {
    /**
     * Every callback appends one line here, so a test checks its latest call by reading the tail;
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private final Listener listener = new Listener();
    private Activity activity;
    private Bundle meta;

    /**
     * One object serves all four callback interfaces; each overload prefixes its arguments so a
     * test can tell which callback fired, e.g. onError(202, "current user not sign in") records
     * "202 current user not sign in".
     */
    private class Listener implements SignListener, RDBSaveListener, RDBQueryListener, RemoteConfigCallBack {
        public void onSuccess() {
            calls.add("success");
        }

        public void onFailure() {
            calls.add("failure");
        }

        public void onFailure(String msg) {
            calls.add("failure " + msg);
        }

        public void onError(int code, String error) {
            calls.add(code + " " + error);
        }

        public void onSuccess(Map<String, Object> map) {
            // Copying into a TreeMap sorts the keys, so the recorded text does not depend on the
            // caller's map order, e.g. "values {coins=25, is_spend_user_=true, ratio=0.5,
            // title=Plumber}".
            calls.add("values " + new TreeMap<>(map));
        }

        /**
         * The text comes from the object's toString: a Map gives "data {coins=30}", a Progress
         * gives "data coins 30".
         */
        public void onSuccess(Object data) {
            calls.add("data " + data);
        }
    }

    /**
     * Target type for a typed database read; its field name matches the "coins" key that
     * userConfigsWrittenAndReadBack writes, so the read can fill it.
     */
    static class Progress {
        int coins;

        public String toString() {
            return "coins " + coins;
        }
    }

    @Before
    public void setUp() {
        // This is the installed package's live metadata, so changing it changes what the code
        // under test reads from the manifest; theDisabledFacadeAnswers later overwrites
        // FIREBASE_FUNCTION with "facebook".
        meta = shadowOf(CoreInitializer.app.getPackageManager())
                .getInternalMutablePackageInfo(CoreInitializer.app.getPackageName()).applicationInfo.metaData;
        meta.putString("FIREBASE_FUNCTION", "google,facebook,realtimedb,remoteconfigs");
        meta.putString("GOOGLE_REQUEST_TOKEN", "client-1.apps.googleusercontent.com");
        // Google and Facebook sign-in start activities for result from this activity.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    // The last answer, once the tasks' listeners have run on the main looper.
    private String last() {
        shadowOf(Looper.getMainLooper()).idle();
        // Null means no callback has fired yet.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    @Test
    public void emailRegisterAndSignIn() {
        AnalyticsAgent.init(CoreInitializer.app);
        // Signing out first means the test begins with no current user.
        FirebaseAgent.signOut();
        FirebaseAgent.createUserWithEmailAndPassword("player@example.com", "secret1", listener);
        assertEquals("success", last());
        FireUser user = FirebaseAgent.getCurrentUser();
        assertEquals("player@example.com", user.email);
        // A second registration with the same email fails even with a different password.
        FirebaseAgent.createUserWithEmailAndPassword("player@example.com", "secret2", listener);
        assertEquals("failure email address already registered", last());

        FirebaseAgent.signOut();
        assertNull(FirebaseAgent.getCurrentUser());
        FirebaseAgent.signInWithEmailAndPassword("player@example.com", "secret2", listener);
        assertEquals("failure wrong password", last());
        FirebaseAgent.signInWithEmailAndPassword("player@example.com", "secret1", listener);
        assertEquals("success", last());
        // An equal uid shows that sign-in found the account created above rather than a new one.
        assertEquals(user.uid, FirebaseAgent.getCurrentUser().uid);
    }

    @Test
    public void userConfigsWrittenAndReadBack() {
        AnalyticsAgent.init(CoreInitializer.app);
        FirebaseAgent.signOut();
        FirebaseAgent.getCurrentUserConfigs(listener);
        // With no one signed in, reading the user's own configs answers onError 202, and reading
        // another node answers -3.
        assertEquals("202 current user not sign in", last());
        FirebaseAgent.getDBConfigs("levels", "best", listener);
        assertEquals("-3 Permission denied", last());

        FirebaseAgent.createUserWithEmailAndPassword("saver@example.com", "secret1", listener);
        Map<String, Object> configs = new HashMap<>();
        configs.put("coins", 30);
        // The true return only says the write was accepted; the listener's "success" arrives once
        // last() idles the looper.
        assertTrue(FirebaseAgent.writeCurrentUserConfigs(configs, listener));
        assertEquals("success", last());
        FirebaseAgent.getCurrentUserConfigs(listener);
        assertEquals("data {coins=30}", last());
        // The user's configs are read back from users/<uid> into Progress, giving "data coins 30".
        FirebaseAgent.getDBConfigs("users", FirebaseAgent.getCurrentUser().uid, Progress.class, listener);
        assertEquals("data coins 30", last());
        // An empty key is refused at once with false and the message-less onFailure().
        assertFalse(FirebaseAgent.writeDBConfigs("levels", "", 3, listener));
        assertEquals("failure", last());
    }

    @Test
    public void remoteConfigDefaultsAndFetch() {
        AnalyticsAgent.init(CoreInitializer.app);
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("coins", 10);
        defaults.put("title", "Plumber");
        defaults.put("ratio", 0.5);
        // True means remote config is on and the defaults were taken.
        assertTrue(FirebaseAgent.initRemoteCofigs(defaults));
        // With no server values the fetch fails, and the failure text carries the reason.
        FirebaseRemoteConfig.setServerValues(null);
        FirebaseAgent.getRemoteCofigs(listener);
        assertEquals("failure Get Firebase RemoteCofigs Fail, remote config server not reachable", last());

        Map<String, String> published = new HashMap<>();
        published.put("coins", "25");
        published.put("is_spend_user_", "true");
        FirebaseRemoteConfig.setServerValues(published);
        FirebaseAgent.getRemoteCofigs(listener);
        // Fetched keys override the defaults (coins 10 becomes 25), unfetched defaults stay
        // (ratio, title), and a key only the server has (is_spend_user_) is added.
        assertEquals("values {coins=25, is_spend_user_=true, ratio=0.5, title=Plumber}", last());
        // The server values are static, so they are cleared for the tests that follow.
        FirebaseRemoteConfig.setServerValues(null);
    }

    @Test
    public void googleAndFacebookSignInCancelledAndWithATestAccount() {
        AnalyticsAgent.init(CoreInitializer.app);
        FirebaseAgent.signOut();
        FirebaseAgent.signInWithGoogle(activity, listener);
        // The request code of the started sign-in intent is kept so the result can be routed back
        // with it.
        int google = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        FirebaseAgent.signInWithGoogleOnActivityResult(google, Activity.RESULT_CANCELED, null);
        assertEquals("failure 12501 12501: sign-in cancelled", last());
        // With a test account set, a RESULT_OK with an empty intent completes sign-in; it is
        // cleared afterward so later tests start without it.
        GoogleSignIn.setTestAccount("google-id-token");
        FirebaseAgent.signInWithGoogle(activity, listener);
        FirebaseAgent.signInWithGoogleOnActivityResult(google, Activity.RESULT_OK, new Intent());
        GoogleSignIn.setTestAccount(null);
        assertEquals("success", last());
        assertNotNull(FirebaseAgent.getCurrentUser());

        FirebaseAgent.signOut();
        FirebaseAgent.signInWithFacebook(activity, listener);
        // The Facebook flow follows the same path: capture the request code, cancel once, then
        // succeed with a test account.
        int facebook = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        FirebaseAgent.signInWithFacebookOnActivityResult(facebook, Activity.RESULT_CANCELED, null);
        assertEquals("failure Facebook Login Cancel", last());
        LoginManager.setTestAccount("facebook-token");
        FirebaseAgent.signInWithFacebook(activity, listener);
        FirebaseAgent.signInWithFacebookOnActivityResult(facebook, Activity.RESULT_OK, new Intent());
        LoginManager.setTestAccount(null);
        assertEquals("success", last());
        assertNotNull(FirebaseAgent.getCurrentUser());
    }

    @Test
    public void theDisabledFacadeAnswers() throws Exception {
        for (String flag : new String[]{"authEnabled", "googleEnabled", "facebookEnabled", "realtimeDbEnabled",
                "remoteConfigEnabled"}) {
            // The five static flags are set to false by reflection so that every function of the
            // facade is off.
            Field f = FirebaseFacade.class.getDeclaredField(flag);
            f.setAccessible(true);
            f.set(null, false);
        }
        FirebaseAgent.createUserWithEmailAndPassword("off@example.com", "secret1", listener);
        // With the flags off, calls answer through the listener with a failure or a 400 code
        // instead of throwing.
        assertTrue(last().startsWith("failure "));
        assertNull(FirebaseAgent.getCurrentUser());
        assertFalse(FirebaseAgent.writeCurrentUserConfigs(3, listener));
        assertEquals("failure", last());
        FirebaseAgent.getDBConfigs("levels", "best", listener);
        assertTrue(last().startsWith("400 "));
        assertFalse(FirebaseAgent.initRemoteCofigs(new HashMap<String, Object>()));
        FirebaseAgent.getRemoteCofigs(listener);
        assertTrue(last().startsWith("failure "));

        // any FIREBASE_FUNCTION turns on sign-in; the rest only as listed
        meta.putString("FIREBASE_FUNCTION", "facebook");
        // initFromConfig re-reads the metadata: email sign-in turns on, Google stays off, and the
        // realtime database stays off, so its read answers 400.
        FirebaseFacade.initFromConfig();
        FirebaseAgent.signInWithGoogle(activity, listener);
        assertTrue(last().startsWith("failure "));
        // No started activity shows that Google sign-in was refused before any intent was
        // launched.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        FirebaseAgent.createUserWithEmailAndPassword("on@example.com", "secret1", listener);
        assertEquals("success", last());
        FirebaseAgent.getCurrentUserConfigs(listener);
        assertTrue(last().startsWith("400 "));
    }
}
