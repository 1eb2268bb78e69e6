/*
 * Wraps Firebase Auth email/password account creation and sign-in, current-user lookup and
 * sign-out in static calls. register and signIn start asynchronous Firebase tasks. They report
 * only success, or the exception message, through a nullable AuthCallback, and that callback runs
 * later from the task's completion listener rather than before the method returns. getCurrentUser
 * copies the signed-in user's uid, display name, email and phone number into a UserInfo, or
 * returns null when nobody is signed in.
 */
package com.zenratra.analytics.a;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.zenratra.analytics.modle.UserInfo;

public class FirebaseAuthWrapper {

    /**
     * A successful createUserWithEmailAndPassword also signs the new account in, so getCurrentUser
     * then returns it.
     */
    public static void register(String email, String password,
                                final AuthCallback callback) {
        FirebaseAuth.getInstance()
                .createUserWithEmailAndPassword(email, password)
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

    public static void signIn(String email, String password,
                              final AuthCallback callback) {
        FirebaseAuth.getInstance()
                .signInWithEmailAndPassword(email, password)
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

    /**
     * Profile values Firebase has not set, such as a missing phone number, are copied across as
     * null.
     */
    public static UserInfo getCurrentUser() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) return null;
        UserInfo userInfo = new UserInfo();
        userInfo.uid = firebaseUser.getUid();
        userInfo.displayName = firebaseUser.getDisplayName();
        userInfo.email = firebaseUser.getEmail();
        userInfo.phoneNumber = firebaseUser.getPhoneNumber();
        return userInfo;
    }

    /**
     * Signs out of Firebase only; Facebook and Google sessions are ended by their own classes.
     */
    public static void signOut() {
        FirebaseAuth.getInstance().signOut();
    }
}
