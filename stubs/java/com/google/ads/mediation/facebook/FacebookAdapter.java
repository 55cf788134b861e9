// Stand-in for the Facebook mediation adapter of Google Mobile Ads: its class and its extras builder.
package com.google.ads.mediation.facebook;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;

public class FacebookAdapter implements MediationAdapter {

    public static class FacebookExtrasBundleBuilder {
        private boolean expandable;

        public FacebookExtrasBundleBuilder setNativeAdChoicesIconExpandable(boolean expandable) {
            this.expandable = expandable;
            return this;
        }

        public Bundle build() {
            Bundle extras = new Bundle();
            extras.putBoolean("nativeAdChoicesIconExpandable", expandable);
            return extras;
        }
    }
}
