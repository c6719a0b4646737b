/*
 * Stand-in for Firebase Auth, a sign-in service that no registry here serves. It starts signed
 * out; signInAnonymously() and signOut() sign one user in and out, on this device only.
 */
package com.google.firebase.auth;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in at once and returns nothing, unlike Firebase, whose sign-in is asynchronous and
     * returns a Task.
     */
    public void signInAnonymously() {
        currentUser = new FirebaseUser(UUID.randomUUID().toString());
    }

    public void signOut() {
        currentUser = null;
    }
}
