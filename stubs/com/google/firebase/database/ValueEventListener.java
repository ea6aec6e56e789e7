// Stand-in for the Firebase Realtime Database client (not served here): see README.
package com.google.firebase.database;

/** Told of a node's value, or of why it could not be read. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
