// Stand-in for Google Mobile Ads' MediationAdapter: the type of the adapter classes that AdRequest takes extras for.
package com.google.android.gms.ads.mediation;

/**
 * Declares no methods, unlike the library's interface, which has onDestroy, onPause and onResume.
 */
public interface MediationAdapter {
}
