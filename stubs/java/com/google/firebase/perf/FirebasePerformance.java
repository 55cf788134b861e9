// Stand-in for Firebase Performance Monitoring: hands out traces that measure nothing.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    private static FirebasePerformance instance;

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) {
            instance = new FirebasePerformance();
        }
        return instance;
    }

    /**
     * The name is ignored.
     */
    public Trace newTrace(String traceName) {
        return new Trace();
    }
}
