/*
 * Null-tolerant equality check.
 */
package com.cyrolia.spruchfeder.util;

public class ObjectUtil {

    /**
     * Two nulls are equal; one null is not; otherwise a.equals(b) decides.
     */
    public static boolean equalsSafe(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        if (b == null) {
            return false;
        }
        return a.equals(b);
    }
}
