/*
 * Starts a Facebook login asking for the email and public_profile read permissions. On success it
 * turns the Facebook access token into a Firebase credential and signs in to Firebase Auth, then
 * reports the outcome through an AuthCallback. login creates a fresh CallbackManager and keeps it
 * in a static field. The host Activity must forward its onActivityResult to this class so that
 * manager can hand the login result to the registered FacebookCallback. A cancel, a Facebook error
 * and a Firebase failure all end in onFailure, and logOut clears only the Facebook session.
 */
package com.zenratra.analytics.a;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class FacebookLogin {

    /**
     * Replaced on each login call, so only the newest login's manager receives forwarded results;
     * it stays null until the first login.
     */
    private static CallbackManager callbackManager;

    public static void login(Activity activite, final AuthCallback callback) {

        callbackManager = CallbackManager.Factory.create();

        LoginManager loginManager = LoginManager.getInstance();
        List<String> permission = new ArrayList<String>(2);
        permission.add("email");
        permission.add("public_profile");
        loginManager.reauthorizeDataAccess(activite);
        loginManager.logInWithReadPermissions(activite, permission);
        // Bound to this call's CallbackManager, so the result reaches these methods only after the
        // host forwards its activity result.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Firebase sign-in runs asynchronously, so the callback fires later from the
                // completion listener, not from within this Facebook callback.
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                FirebaseAuth.getInstance().signInWithCredential(credential)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    if (callback != null) callback.onSuccess();
                                } else {
                                    if (callback != null) callback.onFailure(task.getException().getMessage());
                                }
                            }
                        });
            }

            @Override
            public void onCancel() {
                // A cancelled dialog is not a separate outcome; it arrives as a failure with a
                // fixed message.
                if (callback != null) callback.onFailure("Facebook Login Cancel");
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null) callback.onFailure(error.getMessage());
            }
        });
    }

    /**
     * Must be called from the host Activity's onActivityResult with unchanged arguments; before
     * any login the null check makes it do nothing.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ends only the Facebook session; the Firebase user stays signed in until
     * FirebaseAuthWrapper.signOut is called.
     */
    public static void logOut() {
        LoginManager.getInstance().logOut();
    }
}
