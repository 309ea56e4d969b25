package app.promo;

import ac.u_2;

import android.content.Context;
import android.os.Build;

import id.a0_2;
import id.c0_2;
import id.d0_2;

import org.json.JSONObject;

import xc.i0_2;

public final class FetchPromoJob extends fc.l_2 implements mc.p_2 {
    public final Context context;
    public final String hash;
    public final AdRepository repository;

    public FetchPromoJob(Context context, String hash, AdRepository repository, dc.d_2 completion) {
        super(2, completion);
        this.context = context;
        this.hash = hash;
        this.repository = repository;
    }

    @Override
    public final dc.d_2 n(Object obj, dc.d_2 completion) {
        return new FetchPromoJob(this.context, this.hash, this.repository, completion);
    }

    @Override
    public final Object i(Object scope, Object completion) {
        return ((FetchPromoJob) n((i0_2) scope, (dc.d_2) completion)).t(u_2.a);
    }

    /**
     * Coroutine body: fetches the promo for this package hash, records its state and returns the
     * saved promo or null.
     */
    @Override
    public final Object t(Object obj) {
        ec.b_2.c();
        ac.o_2.b(obj);
        Context context = this.context;
        String hash = this.hash;
        AdRepository repository = this.repository;
        try {
            ac.n_2.a_2 companion = ac.n_2.b;
            AdShowTracker recorder = new AdShowTracker(context);
            a0_2 request = new a0_2.a_2().k(PromoUrls.Companion.promoUrl(context, hash)).b();
            c0_2 response = AdRepository.createHttpClient(repository).a(request).b();
            // Only status 200 counts as success; any other code, including other 2xx codes, is
            // thrown and ends in the catch, which yields null.
            if (response.q() != 200) {
                throw new Exception("http error " + response.q());
            }
            d0_2 body = response.b();
            if (body != null) {
                JSONObject json = new JSONObject(body.q());
                // Every key is mandatory: a missing or mistyped field makes JSONObject throw, and
                // the whole fetch returns null.
                PromoInfo promoInfo = new PromoInfo(json.getInt("state_code"), json.getInt("minimal_sdk_version"), json.getString("store_url"), json.getString("icon_url"), json.getString("banner_url"), json.getString("title"), json.getString("description"), json.getString("call_to_action"), json.getBoolean("closable"), json.getInt("product_id"), json.getInt("assets_id"));
                // A device below the server's minimum SDK gets null without recording any state.
                if (Build.VERSION.SDK_INT < promoInfo.minimalSdkVersion()) {
                    return null;
                }
                AdState state = AdState.mapper.fromCode(promoInfo.stateCode());
                recorder.record(state);
                // A NORMAL state means there is nothing to show, so the promo is not saved; any
                // other state persists the parsed promo.
                return state == AdState.NORMAL ? null : AdRepository.savePromo(repository, promoInfo);
            } else {
                throw new Exception("empty response body");
            }
        } catch (Throwable th) {
            // All failures, including network and parse errors, are swallowed here, so callers see
            // null and cannot tell an error from "no promo".
            ac.n_2.a_2 companion = ac.n_2.b;
            ac.n_2.d(ac.n_2.b(ac.o_2.a(th)));
            return null;
        }
    }
}
