/*
 * Wraps a plain null check as a static helper.
 */
package com.sellenex.architecture.utils;

public final class ObjectUtil {
    private ObjectUtil() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
