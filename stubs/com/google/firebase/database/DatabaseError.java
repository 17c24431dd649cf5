/*
 * Stand-in for the Firebase Realtime Database client: the database could not be read.
 */
package com.google.firebase.database;

public class DatabaseError {

    DatabaseError() {
    }
}
