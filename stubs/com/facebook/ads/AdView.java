// Stand-in for Facebook Audience Network's banner AdView (com.facebook.ads.AdView): the ad service is not
// rebuilt. A load always succeeds and shows a plain placeholder: one solid shape with the word "Ad".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                Math.round(adSize.getHeight() * context.getResources().getDisplayMetrics().density)));
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd() {
        loadAd(buildLoadAdConfig().build());
    }

    /**
     * Never fetches an ad, unlike Audience Network, which requests one over the network and can
     * report onError; here every load succeeds with a drawn placeholder.
     */
    public void loadAd(AdViewLoadConfig config) {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.rgb(0x42, 0x67, 0xB2));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        destroyed = false;
        AdListener listener = ((Config) config).listener;
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public interface AdViewLoadConfig {
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new Config(listener);
        }
    }

    static final class Config implements AdViewLoadConfig {
        final AdListener listener;

        Config(AdListener listener) {
            this.listener = listener;
        }
    }
}
