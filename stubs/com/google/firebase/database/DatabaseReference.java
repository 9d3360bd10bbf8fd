// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the in-memory tree that can be written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, FirebaseDatabase.join(path, pathString));
    }

    // Stores a String, Integer/Long (kept as Long) or Boolean here, creating parents; null deletes this location.
    public Task<Void> setValue(Object value) {
        if (value instanceof Integer) {
            value = ((Integer) value).longValue();
        } else if (value != null && !(value instanceof String || value instanceof Long || value instanceof Boolean)) {
            throw new IllegalArgumentException("Cannot store a " + value.getClass().getName());
        }
        db.write(path, value);
        return Tasks.forResult(null);
    }
}
