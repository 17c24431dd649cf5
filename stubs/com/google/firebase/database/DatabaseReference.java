/*
 * Stand-in for the Firebase Realtime Database client: a reference to one path of the JSON file
 * named by the system property "firebase.database".
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Delivers the path's current value on the main thread, as the real client does; a database
     * file that can't be read goes to onCancelled.
     */
    public void addValueEventListener(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try (Reader reader = new FileReader(System.getProperty("firebase.database"))) {
            JsonElement value = JsonParser.parseReader(reader);
            for (String key : path.split("/")) {
                value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(key) : null;
            }
            final DataSnapshot snapshot = new DataSnapshot(value);
            main.post(() -> listener.onDataChange(snapshot));
        } catch (IOException | RuntimeException e) {
            main.post(() -> listener.onCancelled(new DatabaseError()));
        }
    }
}
