/*
 * Interstitial placement. load resolves the placement id, creates an InterstitialAd and loads it
 * with an InterstitialPlacementListener bound to that ad. The listener reports back through
 * onLoaded or onFailed and passes dismissals and impressions to the placement's listener. The
 * stored ad is swapped through setAdObject, checked by isReady and released by destroy.
 */
package app.ads;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

import ads3.AdUtils;
import ads2.AdType;

public final class InterstitialPlacement extends AdPlacement {
    public InterstitialAd interstitialAd;

    public InterstitialPlacement(int placementId, long minimumShowTime) {
        super(placementId, AdType.INTERSTITIAL, minimumShowTime);
    }

    @Override
    public final void load(Context context) {
        String placementId = resolvePlacementId(context);
        AdUtils.logError(getTag() + " loading from " + placementId);
        // Each load makes a new InterstitialAd; the stored field changes only through setAdObject.
        InterstitialAd interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialPlacementListener(this, interstitialAd))
                .build());
    }

    @Override
    public final Object getAdObject() {
        return interstitialAd;
    }

    @Override
    public final void setAdObject(Object ad) {
        {
            // Null destroys and clears the stored ad. Another InterstitialAd destroys the old one
            // first and takes its place. Any other type throws IllegalStateException and leaves
            // the field unchanged.
            InterstitialAd current = null;
            if (ad == null) {
                if (this.interstitialAd != null) {
                    current = this.interstitialAd;
                    current.destroy();
                }

                current = null;
            } else if (ad instanceof InterstitialAd) {
                if (this.interstitialAd != null) {
                    current = this.interstitialAd;
                    current.destroy();
                }

                current = (InterstitialAd) ad;
            } else
                throw new IllegalStateException("illegal ad instance: " + ad);

            this.interstitialAd = current;
        }
    }

    @Override
    public final boolean isReady() {
        // Unlike the banner, readiness also needs isAdLoaded, besides a stored ad, a positive
        // timeout and an ad that is not invalidated.
        if (getAdObject() != null && timeout > 0L) {
            InterstitialAd interstitialAd = this.interstitialAd;
            return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
        }
        return false;
    }

    /**
     * Destroys the stored ad without clearing the field; does nothing when none is stored.
     */
    public final void destroy() {
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd == null)
            return;

        interstitialAd.destroy();
        AdUtils.logError(getTag() + " destroyed");
    }
}
