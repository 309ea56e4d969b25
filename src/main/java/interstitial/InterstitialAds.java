package interstitial;

import android.app.Activity;

import ads.AdManager;
import app.ads.InterstitialPlacement;
import callbacks.AdLoadCallback;
import ads2.BaseAd;

import com.facebook.ads.AdError;

import kotlin.Unit;

/**
 * Loads one full-screen ad for the given placement and shows it as soon as it arrives, unless the
 * activity is finishing by then.
 */
public final class InterstitialAds {
    private InterstitialAds() {
    }

    public static void show(Activity activity, int placementRes) {
        InterstitialPlacement ad = new InterstitialPlacement(placementRes, 30000L);
        AdManager.instance.initialize(activity.getApplicationContext(), false, false, false, 0L, () -> {
            ad.loadAd(activity, new AdLoadCallback() {
                @Override
                public void onLoaded(BaseAd loaded) {
                    if (!activity.isFinishing() && ad.isReady())
                        ad.interstitialAd.show();
                }

                @Override
                public void onFailed(BaseAd failed, AdError error) {
                }
            });
            return Unit.INSTANCE;
        });
    }
}
