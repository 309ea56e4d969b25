/*
 * Kotlin no-argument function that stores a controller and an ad, passes both to the static
 * AdController.handleAd on invoke, and then returns Unit.
 */
package ads2;

import com.facebook.ads.Ad;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdShowTask extends Lambda implements Function0 {

    public final AdController host;
    public final Object ad;

    public AdShowTask(AdController host, Ad ad) {
        super(0);
        this.host = host;
        this.ad = ad;
    }

    @Override
    public final Object invoke() {
        AdController.handleAd(host, ad);
        return Unit.INSTANCE;
    }
}
