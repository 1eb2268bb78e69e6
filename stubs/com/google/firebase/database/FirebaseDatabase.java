// Stand-in for Firebase Realtime Database (firebase-database, not served on Maven Central). Values are kept in
// this process by path ("parent/child") and read back from the same path. As under the service's default rules,
// only a user signed in through FirebaseAuth may write or read; anyone else gets "permission denied".
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final Map<String, Object> values = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
