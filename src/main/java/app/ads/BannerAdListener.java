/*
 * Passes the banner SDK callbacks for one AdView on to its BannerAd: load success goes to onLoaded
 * and failure to onFailed, while clicks and impressions are only logged.
 */
package app.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

import ads3.AdUtils;

public final class BannerAdListener implements AdListener {
    public final BannerAd owner;
    public final AdView adView;

    public BannerAdListener(BannerAd bannerAd, AdView adView) {
        owner = bannerAd;
        this.adView = adView;
    }

    @Override
    public final void onAdClicked(Ad ad) {
        AdUtils.logError(owner.getTag() + " clicked");
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        // A null ad counts as a failure with code 2001; on success the captured view, not the
        // callback's ad argument, is passed on.
        if (ad == null)
            owner.onFailed(new AdError(2001, "loaded ad is null"));
        else
            owner.onLoaded(adView);
    }

    @Override
    public final void onError(Ad ad, AdError error) {
        // The failed view is destroyed before onFailed, so it is released before the owner learns
        // of the failure.
        adView.destroy();
        owner.onFailed(error);
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        AdUtils.logError(owner.getTag() + " impression");
    }
}
