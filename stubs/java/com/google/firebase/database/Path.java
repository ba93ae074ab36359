// Part of the in-memory stand-in for the Firebase Realtime Database: database paths are kept as
// "a/b/c" strings ("" is the root); keys are checked as Firebase checks them.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

final class Path {
    private Path() {
    }

    static String child(String base, String childPath) {
        if (childPath == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        StringBuilder sb = new StringBuilder(base);
        for (String key : childPath.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            checkKey(key);
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(key);
        }
        return sb.toString();
    }

    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        if (!path.isEmpty()) {
            for (String s : path.split("/")) {
                out.add(s);
            }
        }
        return out;
    }

    static String lastKey(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** True when one path is the other or lies below it. */
    static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    /** True when path is at or below base. */
    static boolean within(String path, String base) {
        return base.isEmpty() || path.equals(base) || path.startsWith(base + "/");
    }

    static void checkKey(String key) {
        if (key.isEmpty()) {
            throw new DatabaseException("Invalid key: empty keys are not allowed");
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c == '/' || c < 32 || c == 127) {
                throw new DatabaseException("Invalid Firebase Database path: " + key
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
    }
}
