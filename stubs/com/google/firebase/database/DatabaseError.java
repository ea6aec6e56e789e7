// Stand-in for the Firebase Realtime Database client (not served here): see README.
package com.google.firebase.database;

/** Why a read failed. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
