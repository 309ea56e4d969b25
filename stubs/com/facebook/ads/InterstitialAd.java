// Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads.InterstitialAd): the ad service
// is not rebuilt. A load always succeeds; show() reports the ad shown (with its impression) and then dismissed,
// and keeps it in lastShown, where a test can see it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    public static InterstitialAd lastShown;
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadAdConfigBuilder();
    }

    /**
     * Always succeeds, never calling onError as the real SDK can when a request fails.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        listener = ((Config) config).listener;
        destroyed = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null)
                listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    /**
     * Opens no screen, unlike Audience Network, which shows a full-screen ad; here the displayed,
     * impression and dismissed callbacks are posted back to back on the main looper.
     */
    public boolean show() {
        if (!isAdLoaded())
            return false;
        loaded = false;
        lastShown = this;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onLoggingImpression(this);
            }
        });
        handler.post(() -> {
            if (listener != null)
                listener.onInterstitialDismissed(this);
        });
        return true;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public interface InterstitialLoadAdConfig {
    }

    public static final class InterstitialLoadAdConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new Config(listener);
        }
    }

    static final class Config implements InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        Config(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
