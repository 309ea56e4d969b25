/*
 * Passes InterstitialAd callbacks for one ad on to its InterstitialPlacement. Load results go to
 * onLoaded or onFailed. Dismissal and impression events are logged and also passed to the
 * placement's PlacementListener when one is set.
 */
package app.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import ads3.AdUtils;
import callbacks.PlacementListener;

public final class InterstitialPlacementListener implements InterstitialAdListener {
    public final InterstitialPlacement owner;
    public final InterstitialAd interstitialAd;

    public InterstitialPlacementListener(InterstitialPlacement owner, InterstitialAd interstitialAd) {
        this.owner = owner;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public final void onAdClicked(Ad ad) {
        AdUtils.logError(owner.getTag() + " clicked");
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        // A null ad reports a failure with code 2001 and leaves pendingLoad untouched; success
        // clears pendingLoad before onLoaded runs.
        if (ad == null)
            owner.onFailed(new AdError(2001, "loaded ad is null"));
        else {
            owner.pendingLoad = false;
            owner.onLoaded(interstitialAd);
        }
    }

    @Override
    public final void onError(Ad ad, AdError error) {
        // Releases the ad that failed before reporting the error to the placement.
        interstitialAd.destroy();
        owner.onFailed(error);
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        AdUtils.logError(owner.getTag() + " dismissed");
        PlacementListener listener = owner.getListener();
        // The placement's listener may be unset, so each forward is skipped when it is null.
        if (listener != null)
            listener.onDismissed();
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
        // nothing to do
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        AdUtils.logError(owner.getTag() + " impression");
        PlacementListener listener = owner.getListener();
        if (listener != null)
            listener.onImpression();
    }
}
