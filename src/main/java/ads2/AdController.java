package ads2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.mivelor.voicerecorder.R;

import ads.AdManager;
import ads3.AdUtils;
import app.ads.BannerAd;
import callbacks.AdLoadCallback;

/**
 * The banner of one screen: the screen hands it the holder view (attach/showAd) and the activity
 * (attach/register); it loads the banner once and puts it into the holder. detach and hideAds take
 * the banner out of the holder, release ends it.
 */
public class AdController {
    public boolean loading;
    public boolean closed;
    public final BannerAd ad;
    public ViewGroup holder;
    public Activity activity;

    public AdController() {
        this(new BannerAd(R.string.banner_id, 30000L));
    }

    public AdController(BannerAd ad) {
        this.ad = ad;
    }

    /**
     * No billing exists, so every user is unpaid and sees ads.
     */
    public boolean isAdFree() {
        return false;
    }

    public void attach(Activity activity) {
        register(activity);
    }

    public void register(Activity activity) {
        this.activity = activity;
        start(activity);
    }

    public void attach(ViewGroup holder) {
        this.holder = holder;
        start(holder.getContext());
    }

    public void showAd(ViewGroup holder) {
        attach(holder);
    }

    public void hideAds() {
        detach();
    }

    public void detach() {
        Object view = getCachedAd();
        if (holder != null && view instanceof View && ((View) view).getParent() == holder)
            holder.removeView((View) view);
        holder = null;
    }

    public void release() {
        detach();
        closed = true;
        activity = null;
        ad.destroy();
    }

    public Object getCachedAd() {
        return ad.getAdObject();
    }

    public boolean isAdReady() {
        return ad.isReady();
    }

    public void showCachedAd() {
        Object view = getCachedAd();
        if (holder != null && view instanceof ViewGroup)
            AdUtils.attachAdView(holder, (ViewGroup) view);
    }

    public void loadAd(Context context) {
        ad.loadAd(context, new AdLoadCallback() {
            @Override
            public void onLoaded(BaseAd loaded) {
                loading = false;
                AdUtils.runDelayedCallback(0L, new AdShowTask(AdController.this, (Ad) loaded.getAdObject()));
            }

            @Override
            public void onFailed(BaseAd failed, AdError error) {
                loading = false;
            }
        });
    }

    public static void handleAd(AdController controller, Object ad) {
        if (!controller.closed && ad == controller.getCachedAd())
            controller.showCachedAd();
    }

    /**
     * Starts the ad manager once (real placements, no test creatives), then runs the load task.
     */
    private void start(Context context) {
        Context app = context.getApplicationContext();
        AdManager.instance.initialize(app, false, false, false, 0L, new AdLoadTask(this, app));
    }
}
