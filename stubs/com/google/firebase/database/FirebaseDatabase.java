// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is not
// served here): an in-process tree store per database URL. Values written are the values read;
// a single-value listener gets the current value when added.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    final Map<String, Object> root = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance(String url) {
        if (!instances.containsKey(url)) instances.put(url, new FirebaseDatabase());
        return instances.get(url);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
