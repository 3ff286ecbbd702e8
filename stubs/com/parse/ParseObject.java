// Stand-in for the Parse SDK's object (see Parse.java): saving stores it on the in-memory server.
package com.parse;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ParseObject {
    private final String className;
    private final Map<String, Object> values = new HashMap<String, Object>();
    private Date createdAt;

    public ParseObject(String className) {
        this.className = className;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public synchronized Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Saves at once on the calling thread and stamps createdAt locally, unlike Parse, which saves
     * asynchronously.
     */
    public void saveInBackground() {
        synchronized (Parse.server) {
            synchronized (this) {
                if (createdAt == null) {
                    createdAt = new Date();
                    Parse.objectsOf(className).add(this);
                }
            }
        }
    }
}
