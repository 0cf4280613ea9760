/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
 * package registry serves. Plain: a path in the process-local store of FirebaseDatabase. Only the
 * members the app calls.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /**
     * Keeps the value under this path. The task completes at once, as a write to the local copy
     * of a database would.
     */
    public Task<Void> setValue(Object value) {
        synchronized (database.values) {
            database.values.put(path, value);
        }
        return Tasks.forResult(null);
    }
}
