// Stand-in for Remote Config's fetch info: the outcome and time of the last fetch.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {

    long getFetchTimeMillis();

    int getLastFetchStatus();
}
