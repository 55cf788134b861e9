// Stand-in for Firebase Performance Monitoring's trace: takes the calls and measures nothing.
package com.google.firebase.perf.metrics;

public class Trace {

    public Trace() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void incrementCounter(String counterName) {
    }
}
