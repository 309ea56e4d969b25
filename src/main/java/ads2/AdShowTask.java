package ads2;

import com.facebook.ads.Ad;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred callback that forwards the ad to AdController.handleAd when invoked; always returns
 * Unit.
 */
public final class AdShowTask extends Lambda implements Function0 {

    public final /* synthetic */ AdController $host;
    public final /* synthetic */ Object $ad;

    public AdShowTask(AdController host, Ad padAd) {
        super(0);
        $host = host;
        $ad = padAd;
    }

    @Override
    public final Object invoke() {
        // The ad is passed as Object and is not checked for null here.
        AdController.handleAd($host, $ad);
        return Unit.INSTANCE;
    }
}
