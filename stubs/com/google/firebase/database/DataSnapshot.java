// Stand-in for the Firebase Realtime Database client (not served here): see README.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A node's value: a Map for an object, a List for an array, else the plain value or null. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The children, in the answer's order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        Iterable<?> values = value instanceof Map ? ((Map<?, ?>) value).values()
                : value instanceof List ? (List<?>) value : List.of();
        for (Object child : values) {
            children.add(new DataSnapshot(child));
        }
        return children;
    }

    /** The value. */
    public Object getValue() {
        return value;
    }

    /** Turns parsed JSON into Maps, Lists and plain values. */
    static Object plain(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    @Override
    public String toString() {
        return "DataSnapshot " + value;
    }
}
