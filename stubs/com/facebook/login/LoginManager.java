// Stand-in for Facebook Login (facebook-login); the sign-in service is not rebuilt. The login screen's result,
// handed back through a CallbackManager, is a cancel (RESULT_CANCELED) or an error unless a test's own call,
// setTestAccount, gives an account.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    static final int LOGIN_REQUEST_CODE = 64206;

    private static final LoginManager instance = new LoginManager();
    private static volatile String testToken;

    private AccessToken accessToken;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Set by a test: the access token of the account the login screen returns, or null for none. */
    public static void setTestAccount(String token) {
        testToken = token;
    }

    /** Nothing to renew: the stand-in's data access never expires. */
    public void reauthorizeDataAccess(Activity activity) {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.login.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                String token = testToken;
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (token == null) {
                    callback.onError(new FacebookException("no Facebook account signed in"));
                } else {
                    accessToken = new AccessToken(token);
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }

    public void logOut() {
        // Clears only this manager's token; the real logOut also clears the current AccessToken
        // and Profile.
        accessToken = null;
    }
}
