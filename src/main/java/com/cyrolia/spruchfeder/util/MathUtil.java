/*
 * A single static float clamp helper; the class cannot be instantiated.
 */
package com.cyrolia.spruchfeder.util;

public class MathUtil {

    private MathUtil() {
        // Prevent instantiation
    }

    /**
     * Arguments are min, value, max; if min exceeds max, min is returned.
     */
    public static float clamp(float min, float value, float max) {
        return Math.max(min, Math.min(value, max));
    }

}
