// Stand-in for the AppLovin SDK: initialising does nothing, as no ad is ever served.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }
}
