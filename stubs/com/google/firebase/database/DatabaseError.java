/*
 * Stand-in for the error that a cancelled Realtime Database read hands its listener (see
 * FirebaseDatabase); the project reads nothing from it.
 */
package com.google.firebase.database;

/**
 * Holds no code or message, unlike Firebase's DatabaseError.
 */
public class DatabaseError {
}
