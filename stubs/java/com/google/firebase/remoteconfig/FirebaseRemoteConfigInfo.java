// Stand-in for Remote Config's fetch info: the outcome of the last fetch.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {

    int getLastFetchStatus();
}
