/*
 * Stand-in for a Realtime Database reference (see FirebaseDatabase). Values are stored as plain
 * data (maps, strings, numbers, booleans), never as the caller's object, and listeners are called
 * on the main thread, as Firebase does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (database.permissionDenied) {
            source.setException(new DatabaseException("Permission denied"));
        } else {
            // Paths are flat keys, so a parent path never sees its children, unlike Firebase.
            database.values.put(path, DataSnapshot.gson.fromJson(DataSnapshot.gson.toJsonTree(value), Object.class));
            source.setResult(null);
        }
        return source.getTask();
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (database.permissionDenied) {
                listener.onCancelled(new DatabaseError());
            } else {
                listener.onDataChange(new DataSnapshot(database.values.get(path)));
            }
        });
    }
}
