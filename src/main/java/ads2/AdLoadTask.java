/*
 * Kotlin no-argument function bound to an AdController and a Context: on invoke it shows a ready
 * cached ad, or else starts a load, and does nothing while a load is running or after the
 * controller is closed.
 */
package ads2;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdLoadTask extends Lambda implements Function0 {

    public final AdController host;
    public final Context context;

    public AdLoadTask(AdController host, Context context) {
        super(0);
        this.host = host;
        this.context = context;
    }


    @Override
    public final Object invoke() {
        if (!host.loading) {
            if (!host.closed) {
                Object cachedAd = host.getCachedAd();
                if (host.isAdReady() && cachedAd != null) {
                    host.showCachedAd();
                } else {
                    // Set before loadAd so that another invoke during the load stops at the
                    // loading check.
                    host.loading = true;
                    host.loadAd(context);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
