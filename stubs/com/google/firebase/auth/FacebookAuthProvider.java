// Stand-in for Firebase Authentication's (firebase-auth) FacebookAuthProvider: a credential from a Facebook access
// token.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
