// Stand-in for Firebase Authentication (firebase-auth, not served on Maven Central); the sign-in service is not
// rebuilt. Email accounts live in this process: created, signed in with their password, signed out. A Google or
// Facebook credential signs in the account kept for its token, made on its first use. Tasks come complete.
package com.google.firebase.auth;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Failures here are plain Exception, not the FirebaseAuthException subclasses that
        // Firebase fails its tasks with.
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            return Tasks.forException(new Exception("invalid email address"));
        }
        if (password == null || password.length() < 6) {
            return Tasks.forException(new Exception("password shorter than 6 characters"));
        }
        if (users.containsKey(email)) {
            return Tasks.forException(new Exception("email address already registered"));
        }
        users.put(email, new FirebaseUser(email));
        passwords.put(email, password);
        return signedIn(users.get(email));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = email == null ? null : users.get(email);
        if (user == null) {
            return Tasks.forException(new Exception("no account with this email address"));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new Exception("wrong password"));
        }
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || TextUtils.isEmpty(credential.token)) {
            return Tasks.forException(new Exception("credential without a token"));
        }
        String key = credential.provider + ":" + credential.token;
        // Any non-empty token signs in without being checked, and the new account has no email,
        // unlike Firebase, which verifies the token with the provider.
        if (!users.containsKey(key)) {
            users.put(key, new FirebaseUser(null));
        }
        return signedIn(users.get(key));
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }
}
