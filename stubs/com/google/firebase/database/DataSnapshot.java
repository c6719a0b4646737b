/*
 * Stand-in for a Realtime Database snapshot (see FirebaseDatabase). getValue maps the stored data
 * onto a class through its no-argument constructor and its properties, with Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class DataSnapshot {

    static final Gson gson = new Gson();
    private final Object data;

    DataSnapshot(Object data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public <T> T getValue(Class<T> valueType) {
        try {
            // Gson sets fields directly; Firebase uses setters and public fields.
            return gson.fromJson(gson.toJsonTree(data), valueType);
        } catch (JsonParseException e) {
            throw new DatabaseException("Failed to convert value to " + valueType.getName() + ": " + e.getMessage());
        }
    }
}
