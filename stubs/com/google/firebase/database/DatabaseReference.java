// Stand-in for Firebase Realtime Database's (firebase-database) DatabaseReference: a path in the stand-in
// FirebaseDatabase. Writes complete at once; a single-value listener is called before the method returns.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

public class DatabaseReference {

    private static final int PERMISSION_DENIED = -3;

    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        // Unlike Firebase, names with '.', '#', '$', '[' or ']' are not rejected.
        return new DatabaseReference(db, path + "/" + name);
    }

    public Task<Void> setValue(Object value) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return Tasks.forException(new Exception("Permission denied"));
        }
        synchronized (db) {
            // Keeps the object itself, unconverted, so later changes to it appear in reads.
            db.values.put(path, value);
        }
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            listener.onCancelled(new DatabaseError(PERMISSION_DENIED, "Permission denied"));
            return;
        }
        Object value;
        synchronized (db) {
            value = db.values.get(path);
        }
        listener.onDataChange(new DataSnapshot(value));
    }
}
