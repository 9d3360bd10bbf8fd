// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of the data at one location.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value; // null, a leaf, or a TreeMap of children

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        String childKey = key;
        Object node = value;
        for (String part : FirebaseDatabase.split(path)) {
            childKey = part;
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return new DataSnapshot(childKey, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    /**
     * Firebase can also map stored children onto plain Java classes; this stub only casts, narrows
     * a Long to Integer, and otherwise throws IllegalStateException.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        if (value instanceof Long && valueType == Integer.class) {
            return valueType.cast(Math.toIntExact((Long) value));
        }
        throw new IllegalStateException("Cannot read a " + value.getClass().getName()
                + " at " + key + " as " + valueType.getName());
    }
}
