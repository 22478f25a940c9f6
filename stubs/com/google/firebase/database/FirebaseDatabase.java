// Stand-in for the Firebase database entry point (firebase-database is not served here): the
// app reaches it only to switch on persistence, which this stand-in has no store for.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public void setPersistenceEnabled(boolean enabled) {
    }
}
