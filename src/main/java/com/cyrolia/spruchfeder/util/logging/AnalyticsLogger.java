/*
 * A Timber tree that turns each warning or worse into one analytics event carrying the tag, the
 * shortened message and, when present, the throwable's class name. Timber asks isLoggable first,
 * so log never runs for priorities below WARN.
 */
package com.cyrolia.spruchfeder.util.logging;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import timber.log.Timber;

/**
 * Reports warnings and errors as analytics events. It is planted before the preferences are
 * ready, so it must not read AppConfig.
 */
public class AnalyticsLogger extends Timber.Tree {

    /**
     * Analytics drops parameter values longer than this.
     */
    private static final int MAX_VALUE_LENGTH = 100;

    private final FirebaseAnalytics analytics;

    public AnalyticsLogger(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.WARN;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Bundle params = new Bundle();
        params.putString("tag", tag);
        // Only the first 100 characters are sent, so a 250-character message arrives as its first
        // 100 and a shorter one arrives whole.
        params.putString("message", message.length() > MAX_VALUE_LENGTH ? message.substring(0, MAX_VALUE_LENGTH) : message);
        if (t != null) {
            params.putString("exception", t.getClass().getName());
        }
        // WARN gives log_warning, and every higher priority, ERROR or ASSERT, gives log_error.
        analytics.logEvent(priority == Log.WARN ? "log_warning" : "log_error", params);
    }
}
