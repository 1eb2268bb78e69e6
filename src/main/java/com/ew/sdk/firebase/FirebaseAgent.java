/*
 * Static entry points for Firebase user sign-in, per-user and path-based Realtime Database
 * storage, and Remote Config. Each method forwards its arguments to FirebaseFacade and hands back
 * the facade's result, or passes the caller's listener through to it. The listener types are this
 * package's own interfaces extending the facade's callback types. Only getCurrentUser reshapes
 * data, copying the facade's user into a FireUser.
 */
package com.ew.sdk.firebase;

import android.app.Activity;
import android.content.Intent;

import com.zenratra.analytics.a.FirebaseFacade;
import com.zenratra.analytics.modle.UserInfo;

import java.util.Map;

/**
 * firebase官方SDK暴露接口
 *
 */
public class FirebaseAgent{

    /**
     * Returns null when the facade has no current user. Otherwise it builds a new FireUser with
     * uid, displayName, email and phoneNumber copied, so any other UserInfo fields stay at their
     * defaults.
     */
    public static FireUser getCurrentUser(){
        UserInfo info = FirebaseFacade.getCurrentUser();
        if(info == null){
            return null;
        }
        FireUser user = new FireUser();
        user.uid = info.uid;
        user.displayName = info.displayName;
        user.email = info.email;
        user.phoneNumber = info.phoneNumber;
        return user;
    }

    public static void signOut(){
        FirebaseFacade.signOut();
    }

    public static void createUserWithEmailAndPassword(String email, String password, SignListener callBack){
        FirebaseFacade.register(email, password, callBack);
    }

    public static void signInWithEmailAndPassword(String email, String password, SignListener callBack){
        FirebaseFacade.signIn(email, password, callBack);
    }

    /**
     * Writes for the current user, unlike writeDBConfigs, which takes a caller-chosen parent and
     * child. The boolean comes straight from the facade.
     */
    public static boolean writeCurrentUserConfigs(Object object, RDBSaveListener listener){
        return FirebaseFacade.writeUserConfigs(object, listener);
    }

    /**
     * The Class overload passes a target type to the facade. The overload below passes none, so
     * RDBQueryListener.onSuccess gets whatever object the facade produces.
     */
    public static <T> void getCurrentUserConfigs(Class<T> classOfT, RDBQueryListener listener){
        FirebaseFacade.readUserConfigs(classOfT, listener);
    }

    public static void getCurrentUserConfigs(RDBQueryListener listener){
        FirebaseFacade.readUserConfigs(listener);
    }

    /**
     * parent and child are passed through unchanged to FirebaseFacade.writeConfigs, which selects
     * where the object is written.
     */
    public static boolean writeDBConfigs(String parent, String child, Object object, RDBSaveListener listener){
        return FirebaseFacade.writeConfigs(parent, child, object, listener);
    }

    public static <T> void getDBConfigs(String parent, String child, Class<T> classOfT, RDBQueryListener listener){
        FirebaseFacade.readConfigs(parent, child, classOfT, listener);
    }

    public static void getDBConfigs(String parent, String child, RDBQueryListener listener){
        FirebaseFacade.readConfigs(parent, child, listener);
    }

    public static void signInWithGoogle(Activity activity, SignListener callBack){
        FirebaseFacade.googleLogin(activity, callBack);
    }

    /**
     * Passes the request code, result code and Intent unchanged to the facade's handler paired
     * with signInWithGoogle. The facebook variant below does the same for signInWithFacebook.
     */
    public static void signInWithGoogleOnActivityResult(int requestCode, int resultCode, Intent data){
        FirebaseFacade.onGoogleActivityResult(requestCode, resultCode, data);
    }

    public static void signInWithFacebook(Activity activity, SignListener callBack){
        FirebaseFacade.facebookLogin(activity, callBack);
    }

    public static void signInWithFacebookOnActivityResult(int requestCode, int resultCode, Intent data){
        FirebaseFacade.onFacebookActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands the defaults map to the facade and returns its boolean unchanged. getRemoteCofigs is
     * the separate fetch call.
     */
    public static boolean initRemoteCofigs(Map<String, Object> defaultsMap){
        return FirebaseFacade.setRemoteConfigDefaults(defaultsMap);
    }

    public static void getRemoteCofigs(RemoteConfigCallBack callBack){
        FirebaseFacade.fetchRemoteConfigs(callBack);
    }

}
