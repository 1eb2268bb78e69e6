/*
 * Reads and writes Firebase Realtime Database values at a two-level path, parent/child. Per-user
 * helpers use "users" as the parent and the signed-in user's uid as the child, and a user who is
 * not signed in gets failure or error 202 without touching the database. Writes check the network
 * and the arguments, start setValue and report completion through ResultCallback; their boolean
 * return says only whether the write was started. Reads use a single-value listener and send
 * errors to the ErrorCallback. A successful value is delivered only when that callback also
 * implements RDBQueryListener, whose onSuccess receives it.
 */
package com.zenratra.analytics.a;

import android.text.TextUtils;

import com.ew.sdk.firebase.RDBQueryListener;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.DeviceUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class RealtimeDbWrapper {

    /**
     * For uid "abc" this writes to users/abc, replacing whatever was stored there.
     */
    public static boolean writeUserConfigs(Object value, ResultCallback callback) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            if (DebugLog.isDebug())
                DebugLog.d("Firebase writeCurrentUserConfigs error, user not sign in");
            if (callback != null)
                callback.onFailure();
            return false;
        }
        return writeConfigs("users", user.getUid(), value, callback);
    }

    /**
     * Reads users/<uid> and has the database library convert the stored value to clazz.
     */
    public static <T> void readUserConfigs(Class<T> clazz, ErrorCallback callback) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            if (callback != null)
                callback.onError(202, "current user not sign in");
            return;
        }
        readConfigs("users", user.getUid(), clazz, callback);
    }

    public static <T> void readUserConfigs(ErrorCallback callback) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            if (callback != null)
                callback.onError(202, "current user not sign in");
            return;
        }
        readConfigs("users", user.getUid(), callback);
    }

    public static boolean writeConfigs(String parent, String child, Object value,
                                       final ResultCallback callback) {
        // The network is checked before the arguments, so with no connection the debug log reports
        // a network error even for bad arguments.
        if (!DeviceUtils.isNetworkAvailable(CoreInitializer.app)) {
            if (DebugLog.isDebug())
                DebugLog.d("Firebase writeConfigs error, network is unavailable");
            if (callback != null)
                callback.onFailure();
            return false;
        }
        // A null value is rejected because setValue(null) would delete the node instead of writing
        // to it.
        if (TextUtils.isEmpty(parent) || TextUtils.isEmpty(child) || value == null) {
            if (DebugLog.isDebug())
                DebugLog.d("Firebase writeConfigs error, method params is null");
            if (callback != null)
                callback.onFailure();
            return false;
        }
        // Any exception thrown while building the reference or starting the write is caught and
        // reported as a failure.
        try {
            FirebaseDatabase.getInstance().getReference(parent)
                    .child(child).setValue(value)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                if (callback != null) callback.onSuccess();
                            } else
                                if (callback != null) callback.onFailure();
                        }
                    });
            // True means only that the write was started; the callback may still receive onFailure
            // later.
            return true;
        } catch (Exception e) {
            DebugLog.logException(e);
            if (callback != null)
                callback.onFailure();
        }
        return false;
    }

    /**
     * Arguments are not checked here; the value read reaches an RDBQueryListener as clazz.
     */
    public static <T> void readConfigs(String parent, String child, final Class<T> clazz,
                                       final ErrorCallback callback) {
        FirebaseDatabase.getInstance().getReference(parent)
                .child(child)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A plain ErrorCallback never hears about success; getValue(clazz) returns
                        // null for a missing node, and that null is passed on.
                        if (callback instanceof RDBQueryListener)
                            ((RDBQueryListener) callback).onSuccess(snapshot.getValue(clazz));
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Passes the database's own error code, separate from the 202 used here
                        // for a user who is not signed in.
                        if (callback != null)
                            callback.onError(error.getCode(), error.getMessage());
                    }
                });
    }

    public static void readConfigs(String parent, String child,
                                   final ErrorCallback callback) {
        FirebaseDatabase.getInstance().getReference(parent)
                .child(child)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The raw value is whatever the node holds, such as a Map, List, String,
                        // Long, Double or Boolean, or null when the node is empty.
                        if (callback instanceof RDBQueryListener)
                            ((RDBQueryListener) callback).onSuccess(snapshot.getValue());
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        if (callback != null)
                            callback.onError(error.getCode(), error.getMessage());
                    }
                });
    }
}
