// Part of the in-memory stand-in for the Firebase Realtime Database: the one tree of this process
// and its listeners. The tree is copy-on-write (snapshots keep the data of their moment). Value
// listeners get the current data once on the main looper after they are added; lasting ones get
// it again, on the main looper, after each write at, above or below their location that changes
// what they see. Paths given to FirebaseDatabase.denyAccess stand in for security rules that
// refuse reads and writes there.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The tree and the lasting registrations share this object's monitor. Posted callbacks check the
 * generation and the registration's active flag when they run. A callback queued before reset is
 * dropped, and so is a lasting update queued before removeEventListener.
 */
final class Repo {

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Set<String> denied = new HashSet<>();
    private volatile int generation;

    synchronized void reset() {
        root = null;
        for (Registration r : registrations) {
            r.active = false;
        }
        registrations.clear();
        denied.clear();
        generation++;
    }

    synchronized void deny(String path) {
        denied.add(path);
    }

    private boolean isDenied(String path) {
        for (String d : denied) {
            if (Path.within(path, d)) {
                return true;
            }
        }
        return false;
    }

    void addListener(final Query query, final ValueEventListener listener, boolean lasting) {
        final int gen;
        final Object value;
        final Registration reg;
        synchronized (this) {
            gen = generation;
            if (isDenied(query.path)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen == generation) {
                            listener.onCancelled(new DatabaseError(DatabaseError.PERMISSION_DENIED, "Permission denied"));
                        }
                    }
                });
                return;
            }
            value = compute(query);
            if (lasting) {
                reg = new Registration(query, listener);
                reg.last = value;
                registrations.add(reg);
            } else {
                reg = null;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation && (reg == null || reg.active)) {
                    listener.onDataChange(new DataSnapshot(query, value));
                }
            }
        });
    }

    synchronized DataSnapshot readNow(Query query) {
        return new DataSnapshot(query, compute(query));
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.listener == listener && r.query.sameSpec(query)) {
                r.active = false;
                registrations.remove(i);
            }
        }
    }

    /** Writes (null deletes) and notifies; returns the error when the write is refused. */
    synchronized DatabaseError write(String path, Object tree) {
        // A refused write changes nothing and raises no events, whereas Firebase applies a write
        // locally first and reverts it when the server rejects it.
        if (isDenied(path)) {
            return new DatabaseError(DatabaseError.PERMISSION_DENIED, "Permission denied");
        }
        root = with(root, Path.segments(path), 0, tree);
        final int gen = generation;
        for (final Registration r : registrations) {
            if (!Path.related(r.query.path, path)) {
                continue;
            }
            final Object value = compute(r.query);
            if (!Objects.equals(value, r.last)) {
                r.last = value;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen == generation && r.active) {
                            r.listener.onDataChange(new DataSnapshot(r.query, value));
                        }
                    }
                });
            }
        }
        return null;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private Object compute(Query q) {
        Object v = at(root, Path.segments(q.path));
        // Without equalTo, orderByChild has no effect here: children stay in key order, while
        // Firebase lists them by the child's value.
        if (!q.hasEqualTo) {
            return v;
        }
        if (!(v instanceof Map)) {
            return null;
        }
        SortedMap<String, Object> out = ValueMapper.emptyMap();
        List<String> orderPath = Path.segments(q.orderBy);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
            if (Objects.equals(at(e.getValue(), orderPath), q.equalTo)) {
                out.put((String) e.getKey(), e.getValue());
            }
        }
        return out.isEmpty() ? null : Collections.unmodifiableSortedMap(out);
    }

    static Object at(Object tree, List<String> segments) {
        for (String key : segments) {
            if (!(tree instanceof Map)) {
                return null;
            }
            tree = ((Map<?, ?>) tree).get(key);
        }
        return tree;
    }

    private static Object with(Object tree, List<String> segments, int i, Object value) {
        if (i == segments.size()) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>(ValueMapper.KEY_ORDER);
        if (tree instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) tree).entrySet()) {
                map.put((String) e.getKey(), e.getValue());
            }
        }
        String key = segments.get(i);
        Object child = with(map.get(key), segments, i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : Collections.unmodifiableSortedMap(map);
    }
}
