// Stand-in for the Firebase Realtime Database reference: a path into FirebaseDatabase's in-process
// tree. Maps are stored and read as HashMaps, whole numbers as Long and other numbers as Double.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path.replaceAll("^/+|/+$", "");
    }

    /**
     * Joins the path without the Firebase client's check, which throws on keys holding '.', '#',
     * '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Calls the listener before returning, while holding the database lock; the Firebase client
     * calls it later, asynchronously.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        synchronized (database) {
            listener.onDataChange(new DataSnapshot(copy(read())));
        }
    }

    public void setValue(Object value) {
        synchronized (database) {
            String[] keys = path.split("/");
            Map<String, Object> node = database.root;
            for (int i = 0; i < keys.length - 1; i++) {
                if (!(node.get(keys[i]) instanceof Map)) node.put(keys[i], new HashMap<String, Object>());
                node = (Map<String, Object>) node.get(keys[i]);
            }
            if (value == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], copy(value));
        }
    }

    private Object read() {
        Object node = database.root;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map) node).get(key) : null;
        }
        return node;
    }

    private static Object copy(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List) value) list.add(copy(item));
            return list;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) (long) number : (Object) number;
        }
        return value;
    }
}
