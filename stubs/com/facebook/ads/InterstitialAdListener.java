// Stand-in for Facebook Audience Network's InterstitialAdListener (com.facebook.ads.InterstitialAdListener):
// adds the shown and dismissed callbacks of a full-screen ad.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
