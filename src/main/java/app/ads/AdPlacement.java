/*
 * Base for this package's ad placements, built on BaseAd with Mediation.AUDIENCE. A subclass calls
 * resolvePlacementId from its load to choose where to load from. When AdManager reports isShowAds,
 * the id is built from a random test creative for the placement's ad type. Otherwise it is read
 * from the string resource given to the constructor. loadAd checks AdManager before handing off to
 * BaseAd, and listener is the hook the interstitial listener uses to pass on dismissals and
 * impressions.
 */
package app.ads;

import android.content.Context;

import ads.AdManager;
import ads.Mediation;
import ads2.AdType;
import ads2.BaseAd;
import callbacks.AdLoadCallback;
import callbacks.PlacementListener;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

public abstract class AdPlacement extends BaseAd {
    /**
     * String resource id, read by resolvePlacementId only when isShowAds is false.
     */
    public final int stringResId;
    public PlacementListener listener;
    /**
     * InterstitialPlacementListener sets this back to false when an interstitial load succeeds; a
     * failed or null load leaves it as it was.
     */
    public boolean pendingLoad = false;

    /**
     * timeout goes to BaseAd; BannerAd and InterstitialPlacement pass their minimumShowTime here,
     * and their isReady needs it above zero.
     */
    public AdPlacement(int stringResId, AdType adType, long timeout) {
        super(Mediation.AUDIENCE, adType, timeout);
        this.stringResId = stringResId;
    }

    @Override
    public final void loadAd(Context context, AdLoadCallback callback) {
        AdManager adManager = AdManager.instance;
        // With isShowAds on and AUDIENCE mediation off, loading fails at once with
        // IllegalStateException and never reaches BaseAd.loadAd.
        if (adManager.isShowAds() && !adManager.isMediationOn(Mediation.AUDIENCE)) {
            throw new IllegalStateException("test device id must be set before loading ads");
        }
        super.loadAd(context, callback);
    }

    public final String resolvePlacementId(Context context) {
        String id;
        if (AdManager.instance.isShowAds()) {
            // picks a random test creative from the set allowed for the ad type
            switch (type.ordinal()) {
                case 0:
                    id = CollectionsKt.random(CollectionsKt.listOf(new AdCreative[]{AdCreative.IMG_16_9_APP_INSTALL,
                            AdCreative.IMG_16_9_LINK}), Random.Default) + "#YOUR_PLACEMENT_ID";
                    break;
                case 1:
                    id = CollectionsKt.random(CollectionsKt.listOf(new AdCreative[]{AdCreative.CAROUSEL_IMG_SQUARE_APP_INSTALL,
                            AdCreative.CAROUSEL_IMG_SQUARE_LINK,
                            AdCreative.IMG_16_9_APP_INSTALL,
                            AdCreative.IMG_16_9_LINK,
                            AdCreative.VID_HD_9_16_39S_APP_INSTALL,
                            AdCreative.VID_HD_9_16_39S_LINK,
                            AdCreative.VID_HD_16_9_15S_APP_INSTALL,
                            AdCreative.VID_HD_16_9_15S_LINK,
                            AdCreative.VID_HD_16_9_46S_APP_INSTALL,
                            AdCreative.VID_HD_16_9_46S_LINK}), Random.Default) + "#YOUR_PLACEMENT_ID";
                    break;
                case 2:
                    id = CollectionsKt.random(CollectionsKt.listOf(new AdCreative[]{AdCreative.CAROUSEL_IMG_SQUARE_APP_INSTALL,
                            AdCreative.CAROUSEL_IMG_SQUARE_LINK,
                            AdCreative.IMG_16_9_APP_INSTALL,
                            AdCreative.IMG_16_9_LINK,
                            AdCreative.PLAYABLE,
                            AdCreative.VID_HD_9_16_39S_APP_INSTALL,
                            AdCreative.VID_HD_9_16_39S_LINK,
                            AdCreative.VID_HD_16_9_15S_APP_INSTALL,
                            AdCreative.VID_HD_16_9_15S_LINK,
                            AdCreative.VID_HD_16_9_46S_APP_INSTALL,
                            AdCreative.VID_HD_16_9_46S_LINK}), Random.Default) + "#YOUR_PLACEMENT_ID";
                    break;
                case 3:
                    id = CollectionsKt.random(CollectionsKt.listOf(new AdCreative[]{AdCreative.PLAYABLE,
                            AdCreative.VID_HD_9_16_39S_APP_INSTALL,
                            AdCreative.VID_HD_9_16_39S_LINK,
                            AdCreative.VID_HD_16_9_15S_APP_INSTALL,
                            AdCreative.VID_HD_16_9_15S_LINK,
                            AdCreative.VID_HD_16_9_46S_APP_INSTALL,
                            AdCreative.VID_HD_16_9_46S_LINK}), Random.Default) + "#YOUR_PLACEMENT_ID";
                    break;
                case 4:
                    throw new IllegalStateException("audience does not support app open ad");
                default:
                    // Reached for any ordinal outside 0 to 4.
                    throw new NoWhenBranchMatchedException();
            }
        } else
            id = context.getString(stringResId);
        return id;
    }

    public final PlacementListener getListener() {
        return listener;
    }
}
