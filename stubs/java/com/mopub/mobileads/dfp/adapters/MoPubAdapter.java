// Stand-in for the MoPub mediation adapter of Google Mobile Ads: its class and its extras builder.
package com.mopub.mobileads.dfp.adapters;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;

public class MoPubAdapter implements MediationAdapter {

    public static class BundleBuilder {
        private int privacyIconSize;

        public BundleBuilder setPrivacyIconSize(int privacyIconSize) {
            this.privacyIconSize = privacyIconSize;
            return this;
        }

        public Bundle build() {
            Bundle extras = new Bundle();
            extras.putInt("privacy_icon_size_dp", privacyIconSize);
            return extras;
        }
    }
}
