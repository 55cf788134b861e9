/*
 * Answers which platform APIs the running device has by comparing Build.VERSION.SDK_INT with fixed
 * API levels. The four feature-named checks all defer to isLollipopOrAbove, so they change
 * together whenever that gate changes.
 */
package com.cyrolia.spruchfeder.util;

import android.os.Build;

/**
 * API level gates for platform features.
 */
public class FeatureFlags {

    private FeatureFlags() {
    }

    /**
     * Font feature settings, image tints and the fast_out_slow_in interpolator need Lollipop.
     */
    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLollipopOrHigher() {
        return isLollipopOrAbove();
    }

    public static boolean isTintSupported() {
        return isLollipopOrAbove();
    }

    public static boolean isModernUiSupported() {
        return isLollipopOrAbove();
    }

    public static boolean isTransitionEnabled() {
        return isLollipopOrAbove();
    }

    /**
     * True on API 23 or later.
     */
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * View.showContextMenu(float, float) exists from Nougat on.
     */
    public static boolean supportsPositionedContextMenu() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
