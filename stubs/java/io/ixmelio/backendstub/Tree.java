/*
 * Part of the backend stand-in (see BackendServer): its way to the app's Firebase Realtime
 * Database replacement, through the Firebase API and its readNow hook. A call that reads takes one
 * snapshot of the whole tree at its first read, on the server's own thread; reads then come from
 * that copy, and every write goes straight to the database (which the app's listeners see) and into
 * the copy.
 */
package io.ixmelio.backendstub;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

final class Tree {
    private static Map<String, Object> sCopy;

    private Tree() {
    }

    /** Starts a call: its first read takes a new snapshot. */
    static void begin() {
        sCopy = null;
    }

    private static Map<String, Object> copy() {
        if (sCopy == null)
            load();
        return sCopy;
    }

    private static void load() {
        Map<String, Object> root = Json.map(plain(FirebaseDatabase.getInstance().readNow()));
        sCopy = root == null ? new LinkedHashMap<>() : root;
    }

    /** Children in the database's key order, as mutable maps. */
    private static Object plain(DataSnapshot snapshot) {
        if (!snapshot.hasChildren())
            return snapshot.getValue();
        Map<String, Object> map = new LinkedHashMap<>();
        for (DataSnapshot child : snapshot.getChildren())
            map.put(child.getKey(), plain(child));
        return map;
    }

    static Object get(String... path) {
        return Json.at(copy(), path);
    }

    static void set(Object value, String... path) {
        Map<String, Object> node = copy();
        ref(path).setValue(value);
        for (int i = 0; i < path.length - 1; i++) {
            Map<String, Object> next = Json.map(node.get(path[i]));
            if (next == null) {
                if (value == null)
                    return;
                node.put(path[i], next = new LinkedHashMap<>());
            }
            node = next;
        }
        if (value == null)
            node.remove(path[path.length - 1]);
        else
            node.put(path[path.length - 1], Json.copy(value));
    }

    static void remove(String... path) {
        set(null, path);
    }

    /** A new unique key below path, in creation order. */
    static String newKey(String... path) {
        return ref(path).push().getKey();
    }

    private static DatabaseReference ref(String... path) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String key : path)
            ref = ref.child(key);
        return ref;
    }
}
