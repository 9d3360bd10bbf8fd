// Stand-in for Firebase Realtime Database's Query: reads a location of the in-memory tree, ordered by key.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase db;
    final List<String> path;
    private final int limitToLast; // 0: no limit

    Query(FirebaseDatabase db, List<String> path, int limitToLast) {
        this.db = db;
        this.path = path;
        this.limitToLast = limitToLast;
    }

    public Query orderByKey() {
        return new Query(db, path, limitToLast); // children are always kept in key order
    }

    public Query limitToLast(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException("limitToLast needs a positive number, got " + n);
        }
        return new Query(db, path, n);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot()));
    }

    private DataSnapshot snapshot() {
        Object value = db.read(path); // a copy, ours to trim
        if (limitToLast > 0 && value instanceof TreeMap) {
            TreeMap<?, ?> children = (TreeMap<?, ?>) value;
            while (children.size() > limitToLast) {
                children.pollFirstEntry();
            }
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }
}
