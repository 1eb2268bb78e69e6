/*
 * Single entry point that gates every auth, login, Realtime Database and Remote Config call behind
 * static feature flags read from the app manifest. initFromConfig must run first. Until it does,
 * every flag is false and each call fails fast instead of touching Firebase, by returning null or
 * false or by reporting failure to a non-null callback. Each method checks authEnabled plus its
 * own module flag, then delegates to FirebaseAuthWrapper, GoogleLogin, FacebookLogin,
 * RealtimeDbWrapper or RemoteConfigManager inside a try block. That block logs any thrown
 * exception and turns it into a failure result. The read methods report code 400 when the module
 * is off and 401 when the delegate throws.
 */
package com.zenratra.analytics.a;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.analytics.modle.UserInfo;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ManifestUtils;

import java.util.Map;

public class FirebaseFacade {

    /**
     * Set by any non-empty FIREBASE_FUNCTION value; every other flag takes effect only together
     * with this one.
     */
    private static boolean authEnabled;
    /**
     * Each module flag is set only by its exact token in the list, and nothing here resets a flag
     * to false, so a repeat initFromConfig call can add modules but never remove them.
     */
    private static boolean googleEnabled;
    private static boolean facebookEnabled;
    private static boolean realtimeDbEnabled;
    private static boolean remoteConfigEnabled;

    /**
     * The meta-data value is split on commas and each token is matched exactly, with no trimming
     * or case folding. For example "google,realtimedb" enables auth, Google login and the
     * database, while "google, facebook" enables Google but not Facebook, because the second token
     * is " facebook"; unknown tokens are ignored.
     */
    public static void initFromConfig() {
        String v = ManifestUtils.getMetaData(CoreInitializer.app, "FIREBASE_FUNCTION");
        // A missing or empty value leaves every flag false, which switches the whole facade off.
        if (TextUtils.isEmpty(v))
            return;
        // Auth turns on for any non-empty value, even one like "none" that has no recognised
        // token.
        authEnabled = true;
        String[] values = v.split(",");
        for (String s : values) {
            switch (s) {
                case "google":
                    googleEnabled = true;
                    break;
                case "facebook":
                    facebookEnabled = true;
                    break;
                case "realtimedb":
                    realtimeDbEnabled = true;
                    break;
                case "remoteconfigs":
                    remoteConfigEnabled = true;
                    break;
            }
        }
    }

    /**
     * Return currently signed in user, or null if no user is signed in.
     */
    public static UserInfo getCurrentUser() {
        // With auth off this returns null, the same value as when nobody is signed in, so callers
        // cannot tell the two cases apart.
        if (!authEnabled) {
            DebugLog.d("未集Firebase Auth相關SDK or 未开启该模块的配置");
            return null;
        }
        // An exception from the Firebase lookup is logged and also yields null.
        try {
            return FirebaseAuthWrapper.getCurrentUser();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return null;
    }

    /**
     * Signs out the current user from Firebase and, where enabled,
     * from Facebook and Google.
     */
    public static void signOut() {
        if (!authEnabled) {
            DebugLog.d("未集Firebase相關SDK or 未开启该模块的配置");
            return;
        }
        // Providers are signed out in the order Firebase, Facebook, Google, each only when its
        // flag is set; an exception from one skips the ones after it.
        try {
            //如果集成了Auth相關SDK則登出
            if (authEnabled) FirebaseAuthWrapper.signOut();
            //如果集成了Facebook登入所需要的SDK則退出登入
            if (facebookEnabled) FacebookLogin.logOut();
            //集成了Google登入所需要的SDK則退出登入
            if (googleEnabled) GoogleLogin.signOut();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * 使用Email、密碼創建新的用戶
     */
    public static void register(String email, String password, AuthCallback callback) {
        if (!authEnabled) {
            DebugLog.d("未集Firebase Auth相關SDK or 未开启该模块的配置");
            if (callback != null)
                callback.onFailure("未集Firebase Auth相關SDK or 未开启该模块的配置");
            return;
        }
        // Only exceptions thrown while starting the request are caught here; the outcome of the
        // request itself reaches the callback later through FirebaseAuthWrapper.
        try {
            FirebaseAuthWrapper.register(email, password, callback);
        } catch (Exception e) {
            DebugLog.logException(e);
            if (callback != null)
                callback.onFailure(e.getMessage());
        }
    }

    /**
     * 使用Email、密碼登入
     */
    public static void signIn(String email, String password, AuthCallback callback) {
        // Same gating and error flow as register, but for an existing account.
        if (!authEnabled) {
            DebugLog.d("未集Firebase Auth相關SDK or 未开启该模块的配置");
            if (callback != null)
                callback.onFailure("未集Firebase Auth相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            FirebaseAuthWrapper.signIn(email, password, callback);
        } catch (Exception e) {
            DebugLog.logException(e);
            if (callback != null)
                callback.onFailure(e.getMessage());
        }
    }

    /**
     * 寫入當前用戶的數據
     *
     * @param value  實體數據類
     */
    public static boolean writeUserConfigs(Object value, ResultCallback callback) {
        // Needs both auth and the database module. A true result from the wrapper only means the
        // write was started; success or failure arrives later through the callback.
        if (!authEnabled || !realtimeDbEnabled) {
            DebugLog.d("未集成实时数据库相關SDK or 未开启该模块的配置");
            if (callback != null)
                callback.onFailure();
            return false;
        }
        try {
            return RealtimeDbWrapper.writeUserConfigs(value, callback);
        } catch (Exception e) {
            DebugLog.logException(e);
            if (callback != null)
                callback.onFailure();
        }
        return false;
    }

    /**
     * 讀取當前用戶的數據
     *
     * @param clazz Class
     */
    public static <T> void readUserConfigs(Class<T> clazz, ErrorCallback callback) {
        // Code 400 means the module is off and 401 that starting the read threw. A user who is not
        // signed in gets 202 from the wrapper, and database errors arrive with the database's own
        // codes.
        if (!authEnabled || !realtimeDbEnabled) {
            if (callback != null)
                callback.onError(400, "未集实时数据库成相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RealtimeDbWrapper.readUserConfigs(clazz, callback);
        } catch (Exception e) {
            DebugLog.logException(e);
            if (callback != null)
                callback.onError(401, e.getMessage());
        }
    }

    /**
     * 讀取當前用戶的數據
     */
    public static void readUserConfigs(ErrorCallback callback) {
        // Untyped variant: the stored value is passed on as the snapshot's plain value rather than
        // converted to a class.
        if (!authEnabled || !realtimeDbEnabled) {
            if (callback != null)
                callback.onError(400, "未集实时数据库成相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RealtimeDbWrapper.readUserConfigs(callback);
        } catch (Exception e) {
            DebugLog.logException(e);
            if (callback != null)
                callback.onError(401, e.getMessage());
        }
    }

    /**
     * 寫入某一節點的數據
     *
     * @param parent 父節點名稱
     * @param child  子節點名稱
     * @param value  實體數據類
     */
    public static boolean writeConfigs(String parent, String child, Object value,
                                       ResultCallback callback) {
        // The wrapper rejects an empty parent or child, a null value, or no network, calling
        // onFailure and returning false without writing.
        if (!authEnabled || !realtimeDbEnabled) {
            DebugLog.d("未集成实时数据库相關SDK or 未开启该模块的配置");
            if (callback != null)
                callback.onFailure();
            return false;
        }
        try {
            return RealtimeDbWrapper.writeConfigs(parent, child, value, callback);
        } catch (Exception e) {
            DebugLog.logException(e);
            if (callback != null)
                callback.onFailure();
        }
        return false;
    }

    /**
     * 讀取某一寫入的數據
     *
     * @param parent 父節點名稱
     * @param child  子節點名稱
     * @param clazz  Class
     */
    public static <T> void readConfigs(String parent, String child, Class<T> clazz,
                                       ErrorCallback callback) {
        // Unlike writeConfigs, parent and child are passed on unchecked; an exception while
        // building the reference becomes error 401.
        if (!authEnabled || !realtimeDbEnabled) {
            if (callback != null)
                callback.onError(400, "未集成实时数据库相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RealtimeDbWrapper.readConfigs(parent, child, clazz, callback);
        } catch (Exception e) {
            DebugLog.logException(e);
            if (callback != null)
                callback.onError(401, e.getMessage());
        }
    }

    /**
     * 讀取某一寫入的數據
     *
     * @param parent 父節點名稱
     * @param child  子節點名稱
     */
    public static void readConfigs(String parent, String child,
                                   ErrorCallback callback) {
        // Untyped form of the read above, with the same 400 and 401 codes.
        if (!authEnabled || !realtimeDbEnabled) {
            if (callback != null)
                callback.onError(400, "未集成实时数据库相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RealtimeDbWrapper.readConfigs(parent, child, callback);
        } catch (Exception e) {
            DebugLog.logException(e);
            if (callback != null)
                callback.onError(401, e.getMessage());
        }
    }

    /**
     * Google 登入
     */
    public static void googleLogin(Activity activite, AuthCallback callback) {
        // The result does not come back here; it arrives only after the host Activity forwards its
        // result through onGoogleActivityResult.
        if (!authEnabled || !googleEnabled) {
            DebugLog.d("未集成Google 登录相關SDK or 未开启该模块的配置");
            if (callback != null)
                callback.onFailure("未集成Google 登录相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            GoogleLogin.signIn(activite, callback);
        } catch (Exception e) {
            DebugLog.logException(e);
            if (callback != null)
                callback.onFailure(e.getMessage());
        }
    }

    /**
     * 在要调用Google登入的Activity
     * 中的 public void onActivityResult(int requestCode, int resultCode, Intent data),
     * 将此 requestCode, resultCode, data 通过 onGoogleActivityResult方法传递进来,否则无法接收回調信息
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    public static void onGoogleActivityResult(int requestCode, int resultCode, Intent data) {
        // When the module is off, the activity result is dropped and the callback stored by
        // GoogleLogin is never told.
        if (!authEnabled || !googleEnabled) {
            DebugLog.d("未集成Google 登录相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            GoogleLogin.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Facebook 登入
     */
    public static void facebookLogin(Activity activite, AuthCallback callback) {
        // As with Google, the outcome depends on the host forwarding its activity result to
        // onFacebookActivityResult.
        if (!authEnabled || !facebookEnabled) {
            DebugLog.d("未集成Facebook 登录相關SDK or 未开启该模块的配置");
            if (callback != null)
                callback.onFailure("未集成Facebook 登录相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            FacebookLogin.login(activite, callback);
        } catch (Exception e) {
            DebugLog.logException(e);
            if (callback != null)
                callback.onFailure(e.getMessage());
        }
    }

    /**
     * 在要调用Facebook登入的Activity
     * 中的 public void onActivityResult(int requestCode, int resultCode, Intent data),
     * 将此 requestCode, resultCode, data 通过 onFacebookActivityResult方法传递进来,否则无法接收回調信息
     */
    public static void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
        // When the module is off, the forwarded result is dropped and the pending Facebook login
        // never completes.
        if (!authEnabled || !facebookEnabled) {
            DebugLog.d("未集成Facebook 登录相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            FacebookLogin.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * 設定遠端的預設鍵名和默認參數值
     */
    public static boolean setRemoteConfigDefaults(final Map<String, Object> keyAndDefault) {
        // Should run before fetchRemoteConfigs, because the keys and value classes given here
        // decide which values fetch returns and how each one is read.
        if (!authEnabled || !remoteConfigEnabled) {
            DebugLog.d("未集成 RemoteConfigs 相關SDK or 未开启该模块的配置");
            return false;
        }
        try {
            return RemoteConfigManager.getInstance().setDefaults(keyAndDefault);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return false;
    }

    /**
     * 获取在线配置参数
     */
    public static void fetchRemoteConfigs(RemoteConfigManager.RemoteConfigCallback callback) {
        // A disabled module or a throwing start is reported through onFailure straight away;
        // otherwise the typed map arrives after the fetch completes.
        if (!authEnabled || !remoteConfigEnabled) {
            if (callback != null)
                callback.onFailure("未集成 RemoteConfigs 相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RemoteConfigManager.getInstance().fetch(callback);
        } catch (Exception e) {
            DebugLog.logException(e);
            if (callback != null)
                callback.onFailure(e.getMessage());
        }
    }

}
