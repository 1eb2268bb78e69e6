/*
 * Runs Google sign-in and then signs the Google account into Firebase Auth. signIn reads the
 * GOOGLE_REQUEST_TOKEN meta-data for requestIdToken, builds a GoogleSignInClient and launches its
 * sign-in intent with request code 9001. The host Activity must forward onActivityResult here;
 * when the code matches, the account is extracted and its ID token is exchanged for a Firebase
 * credential. The AuthCallback and the client wait in static fields between these steps. A second
 * signIn before the first result arrives therefore replaces the callback that will hear the
 * outcome.
 */
package com.zenratra.analytics.a;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ManifestUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

public class GoogleLogin {

    private static AuthCallback  callback;
    private static GoogleSignInClient client;

    public static void signIn(Activity activite, AuthCallback authCallback) {
        // An empty token fails at once and leaves any callback and client stored by an earlier
        // call untouched.
        String googleToken = ManifestUtils.getMetaData(CoreInitializer.app, "GOOGLE_REQUEST_TOKEN");
        if (TextUtils.isEmpty(googleToken)) {
            DebugLog.d("GOOGLE_REQUEST_TOKEN had not set in AndroidManifest.xml");
            if (authCallback != null) authCallback.onFailure("GOOGLE_REQUEST_TOKEN had not set in AndroidManifest.xml");
            return;
        }
        // Stored statically because the outcome arrives in a later, separate onActivityResult
        // call, not in this one.
        callback = authCallback;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleToken)
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(CoreInitializer.app, gso);
        // The same request code is checked in onActivityResult to pick out this sign-in's result.
        activite.startActivityForResult(client.getSignInIntent(), 9001);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host may forward every activity result here.
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; the failure
                // text is then the status code, a space and the message.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                if (callback != null) callback.onFailure(e.getStatusCode() + " " + e.getMessage());
            }
        }
    }

    private static void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Only the Google ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            if (callback != null) callback.onSuccess();
                        } else {
                            if (callback != null)
                                callback.onFailure(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Does nothing unless signIn got as far as creating a client; Firebase sign-out is separate.
     */
    public static void signOut() {
        if (client != null) client.signOut();
    }
}
