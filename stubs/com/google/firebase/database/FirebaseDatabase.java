// Stand-in for the Firebase Realtime Database client (not served here): see README.
package com.google.firebase.database;

/** The database whose URL the system property {@code firebase.database.url} gives. */
public class FirebaseDatabase {

    /** The default database. */
    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    /** The node at {@code path}. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(System.getProperty("firebase.database.url"), path);
    }
}
