// Stand-in for Firebase Authentication's (firebase-auth) AuthResult, the result of a successful sign-in.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
