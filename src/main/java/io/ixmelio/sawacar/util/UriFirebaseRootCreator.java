package io.ixmelio.sawacar.util;

/**
 * Builds a database path from its parts, for DatabaseReference.child(path).
 */
public class UriFirebaseRootCreator {

    private UriFirebaseRootCreator() {
    }

    /**
     * Joins the parts with "/", e.g. ("tawsela", "history", uid) gives "tawsela/history/uid".
     */
    public static String createRoot(String... parts) {
        StringBuilder root = new StringBuilder();
        for (String part : parts) {
            // A "/" goes only between parts, so the path never starts or ends with one; null parts
            // append "null".
            if (root.length() > 0) {
                root.append('/');
            }
            root.append(part);
        }
        return root.toString();
    }
}
