package ads2;

import android.content.Context;

import com.facebook.ads.AdError;

import ads.Mediation;
import ads3.AdUtils;
import callbacks.AdLoadCallback;

/**
 * One placement of one network. loadAd keeps the callback and asks the subclass to load; the
 * subclass reports back through onLoaded or onFailed.
 */
public abstract class BaseAd {
    public final Mediation network;
    public final AdType type;
    public final long timeout;
    public AdLoadCallback callback;

    public BaseAd(Mediation network, AdType type, long timeout) {
        this.network = network;
        this.type = type;
        this.timeout = timeout;
    }

    public String getTag() {
        return network.name().toLowerCase() + "-" + type.name().toLowerCase() + " " + AdUtils.identityLabel(this);
    }

    public void loadAd(Context context, AdLoadCallback callback) {
        this.callback = callback;
        load(context);
    }

    public abstract void load(Context context);

    /**
     * Keeps the loaded ad object, then tells the callback.
     */
    public void onLoaded(Object ad) {
        setAdObject(ad);
        AdUtils.logError(getTag() + " loaded");
        if (callback != null)
            callback.onLoaded(this);
    }

    public void onFailed(AdError error) {
        AdUtils.logError(getTag() + " failed: " + error.getErrorMessage());
        if (callback != null)
            callback.onFailed(this, error);
    }

    public abstract Object getAdObject();

    public abstract void setAdObject(Object ad);

    public abstract boolean isReady();
}
