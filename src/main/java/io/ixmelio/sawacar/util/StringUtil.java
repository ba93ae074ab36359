package io.ixmelio.sawacar.util;

/**
 * String checks.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        // Whitespace counts as text, so " " is not empty.
        return text == null || text.isEmpty();
    }
}
