// Stand-in for Google Sign-In (play-services-auth); the sign-in service is not rebuilt. The result of the sign-in
// screen is a cancelled sign-in (status 12501) unless a test's own call, setTestAccount, gives an account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    private static final int SIGN_IN_CANCELLED = 12501;

    private static volatile String testIdToken;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Ignores the intent; the real call reads the sign-in result from it.
        String idToken = testIdToken;
        if (idToken == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign-in cancelled")));
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }

    /** Set by a test: the ID token of the account the sign-in screen returns, or null for a cancelled sign-in. */
    public static void setTestAccount(String idToken) {
        testIdToken = idToken;
    }
}
