package app.promo;

import ac.u_2;

import android.content.Context;

import bc.c0_2;

import id.a0_2;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import xc.i0_2;

public final class ReportActionJob extends fc.l_2 implements mc.p_2 {
    public final AdAsset action;
    public final AdData product;
    public final Context context;
    public final String hash;
    public final AdRepository repository;

    public ReportActionJob(AdAsset action, AdData product, Context context, String hash, AdRepository repository, dc.d_2 completion) {
        super(2, completion);
        this.action = action;
        this.product = product;
        this.context = context;
        this.hash = hash;
        this.repository = repository;
    }

    @Override
    public final dc.d_2 n(Object obj, dc.d_2 completion) {
        return new ReportActionJob(this.action, this.product, this.context, this.hash, this.repository, completion);
    }

    @Override
    public final Object i(Object scope, Object completion) {
        return ((ReportActionJob) n((i0_2) scope, (dc.d_2) completion)).t(u_2.a);
    }

    @Override
    public final Object t(Object obj) {
        ec.b_2.c();
        ac.o_2.b(obj);
        Object result;
        try {
            ac.n_2.a_2 companion = ac.n_2.b;
            id.s_2.a_2 form = new id.s_2.a_2(null, 1, null);
            // Lower-cased with Locale.ROOT so the action name is the same on every device locale.
            ac.m_2 pair = ac.r_2.a("action", action.name().toLowerCase(Locale.ROOT));
            ac.m_2 pair2 = ac.r_2.a("product_id", String.valueOf(product.productId));
            ac.m_2 pair3 = ac.r_2.a("assets_id", String.valueOf(product.assetsId));
            // All three fields go into the form body as strings, so ids are converted with
            // String.valueOf.
            for (Map.Entry entry : (Set<Map.Entry>) c0_2.e(new ac.m_2[]{pair, pair2, pair3}).entrySet()) {
                form.a((String) entry.getKey(), (String) entry.getValue());
            }
            a0_2.a_2 request = new a0_2.a_2().k(ReportUrls.Companion.url()).g(form.b());
            // The job's result is wrapped as success or failure and then unwrapped, so a failure
            // here surfaces from the final call.
            result = ac.n_2.b(this.repository.httpClient.a(request.b()).b());
        } catch (Throwable th) {
            ac.n_2.a_2 companion = ac.n_2.b;
            result = ac.n_2.b(ac.o_2.a(th));
        }
        return ac.n_2.a(result);
    }
}
