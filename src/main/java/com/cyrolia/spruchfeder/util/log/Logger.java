/*
 * Forwards messages and throwables to Timber at debug, verbose or error level, so whichever trees
 * are planted decide, each by its own filter, where a call ends up.
 */
package com.cyrolia.spruchfeder.util.log;

import timber.log.Timber;

/**
 * Static logging shortcuts over Timber, so the output goes to every planted tree.
 */
public class Logger {

    /**
     * Private, so the class is used only through its static methods.
     */
    private Logger() {
    }

    public static void log(String message) {
        Timber.d(message);
    }

    public static void log(Throwable throwable) {
        Timber.d(throwable);
    }

    public static void logException(Throwable throwable) {
        Timber.e(throwable);
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void verbose(String message) {
        Timber.v(message);
    }

    public static void error(String message) {
        Timber.e(message);
    }
}
