package callbacks;

import com.facebook.ads.AdError;

import ads2.BaseAd;

/**
 * Told once per load whether the ad arrived or failed.
 */
public interface AdLoadCallback {
    void onLoaded(BaseAd ad);

    void onFailed(BaseAd ad, AdError error);
}
