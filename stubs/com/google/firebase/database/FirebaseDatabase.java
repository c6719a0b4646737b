/*
 * Stand-in for the Firebase Realtime Database, a server that no registry here serves: a small
 * in-memory replacement that keeps values by path for the life of the process.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final Map<String, Object> values = new HashMap<>();
    boolean permissionDenied;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        // Unlike Firebase, no invalid-character check on the path.
        return new DatabaseReference(this, path);
    }

    /**
     * Makes the server refuse every read and write, as its security rules would. Only tests call it.
     */
    public void setPermissionDenied(boolean permissionDenied) {
        this.permissionDenied = permissionDenied;
    }
}
