package com.cyrolia.spruchfeder.util.logging;

import timber.log.Timber;

/**
 * Logs to logcat with the calling class as tag.
 */
public class DefaultLogger extends Timber.DebugTree {
}
