/*
 * Stand-in for the Firebase Realtime Database client (not served here, its server out of reach):
 * a small local replacement whose database is the JSON file named by the system property
 * "firebase.database".
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
