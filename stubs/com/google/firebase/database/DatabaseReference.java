// Stand-in for the Firebase Realtime Database client (not served here): see README.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** One node, read the way the database's REST form serves it: GET {@code <url>/<node>.json}. */
public class DatabaseReference {
    private final String url;
    private final String path;

    DatabaseReference(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /** Reads the node off the main thread and tells the listener on the main thread. */
    public void addValueEventListener(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                DataSnapshot snapshot = new DataSnapshot(DataSnapshot.plain(parse(read())));
                main.post(() -> listener.onDataChange(snapshot));
            } catch (IOException | JSONException e) {
                DatabaseError error = new DatabaseError(path + ": " + e);
                main.post(() -> listener.onCancelled(error));
            }
        }).start();
    }

    private String read() throws IOException {
        if (url == null) {
            throw new IOException("firebase.database.url is not set");
        }
        try (InputStream in = new URL(url + "/" + path + ".json").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** org.json reads a bare word as a string; JSON quotes its strings. */
    private static Object parse(String body) throws JSONException {
        JSONTokener tokener = new JSONTokener(body);
        Object value = tokener.nextValue();
        if ((value instanceof String && !body.trim().startsWith("\"")) || tokener.nextClean() != 0) {
            throw new JSONException("not JSON: " + body);
        }
        return value;
    }

    @Override
    public String toString() {
        return url + "/" + path;
    }
}
