/*
 * Banner placement that loads an AdSize.BANNER_HEIGHT_50 AdView from the resolved placement id and
 * reports the outcome through a BannerAdListener bound to that view. The view stored through
 * setAdObject is what isReady checks and what destroy releases.
 */
package app.ads;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import ads3.AdUtils;
import ads2.AdType;

public final class BannerAd extends AdPlacement {
    public AdView adView;

    public BannerAd(int placementId, long minimumShowTime) {
        super(placementId, AdType.BANNER, minimumShowTime);
    }

    @Override
    public final void load(Context context) {
        String placementId = resolvePlacementId(context);
        AdUtils.logError(getTag() + " loading from " + placementId);
        // A new view is made on each load; the listener keeps this same instance and hands it to
        // onLoaded, so the field is not touched here.
        AdView adView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
        adView.loadAd(adView.buildLoadAdConfig()
                .withAdListener(new BannerAdListener(this, adView))
                .build());
    }

    @Override
    public final Object getAdObject() {
        return adView;
    }

    @Override
    public final void setAdObject(Object ad) {
        {
            // A previous view is destroyed before it is replaced or cleared; an argument that is
            // not an AdView throws and leaves the field unchanged.
            AdView current = null;
            if (ad == null) {
                if (this.adView != null) {
                    current = this.adView;
                    current.destroy();
                }

                current = null;
            } else if (ad instanceof AdView) {
                if (this.adView != null) {
                    current = this.adView;
                    current.destroy();
                }

                current = (AdView) ad;
            } else
                throw new IllegalStateException("illegal ad instance: " + ad);

            this.adView = current;
        }
    }

    @Override
    public final boolean isReady() {
        // Ready needs a stored view, a positive timeout and an ad the SDK has not invalidated.
        if (getAdObject() != null && timeout > 0L) {
            AdView adView = this.adView;
            return adView != null && !adView.isAdInvalidated();
        } else
            return false;
    }

    /**
     * Destroys the stored view but keeps the reference in the field; does nothing when no view is
     * stored.
     */
    public final void destroy() {
        AdView adView = this.adView;
        if (adView == null)
            return;

        adView.destroy();
        AdUtils.logError(getTag() + " destroyed");
    }
}
