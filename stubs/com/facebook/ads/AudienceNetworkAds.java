// Stand-in for Facebook Audience Network's AudienceNetworkAds (com.facebook.ads.AudienceNetworkAds): the ad
// service is not rebuilt; initialize only records that the SDK was started.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
