// Stand-in for the AppLovin mediation adapter of Google Mobile Ads: only its class is named, for its extras.
package com.applovin.mediation;

import com.google.android.gms.ads.mediation.MediationAdapter;

public class ApplovinAdapter implements MediationAdapter {
}
