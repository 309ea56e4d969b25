// Stand-in for Facebook Audience Network's Ad (com.facebook.ads.Ad): the ad service is not rebuilt;
// this is the common face of AdView and InterstitialAd that the listeners receive.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    boolean isAdInvalidated();

    void destroy();
}
