package ads2;

import android.content.Context;

import adhost.AdHost;
import core.Unit;
import functions.Function0;
import jvm.Lambda;

public final class AdLoadTask extends Lambda implements Function0 {

    public final /* synthetic */ AdController $host;
    public final /* synthetic */ Context $context;

    public AdLoadTask(AdHost host, Context context) {
        super(0);
        $host = host;
        $context = context;
    }


    @Override
    public final Object invoke() {
        // The loading flag guards against starting a second load while one is in flight; closed
        // stops any work after shutdown.
        if (!$host.loading) {
            if (!$host.closed) {
                Object padAd = $host.getCachedAd();
                if ($host.isAdReady() && padAd != null) {
                    $host.showCachedAd();
                } else {
                    // Set before loadAd so a re-entrant or repeated invoke sees the load as
                    // already started.
                    $host.loading = true;
                    $host.loadAd($context);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
