package app.promo;

import ac.u_2;

import android.content.Context;
import android.os.Build;

import id.a0_2;
import id.c0_2;
import id.d0_2;

import org.json.JSONObject;

import xc.i0_2;

public final class FetchStateJob extends fc.l_2 implements mc.p_2 {
    public final Context context;
    public final String hash;
    public final AdRepository repository;

    public FetchStateJob(Context context, String hash, AdRepository repository, dc.d_2 completion) {
        super(2, completion);
        this.context = context;
        this.hash = hash;
        this.repository = repository;
    }

    @Override
    public final dc.d_2 n(Object obj, dc.d_2 completion) {
        return new FetchStateJob(this.context, this.hash, this.repository, completion);
    }

    @Override
    public final Object i(Object scope, Object completion) {
        return ((FetchStateJob) n((i0_2) scope, (dc.d_2) completion)).t(u_2.a);
    }

    /**
     * Coroutine body: asks the server for the current state, updates the tracker and returns the
     * mapped state.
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
            a0_2 request = new a0_2.a_2().k(StateUrls.Companion.stateUrl(context, hash)).b();
            c0_2 response = AdRepository.createHttpClient(repository).a(request).b();
            // Only status 200 is accepted; anything else is thrown and turned into a null result
            // below.
            if (response.q() != 200) {
                throw new Exception("http error " + response.q());
            }
            d0_2 body = response.b();
            if (body == null) {
                throw new Exception("empty response body");
            }
            JSONObject json = new JSONObject(body.q());
            // Both keys are required; a missing one throws and the job returns null.
            StateInfo stateInfo = new StateInfo(json.getInt("state_code"), json.getInt("minimal_sdk_version"));
            // The tracker is reset before the SDK check, so even an unsupported device clears
            // previously recorded shows.
            recorder.reset();
            if (Build.VERSION.SDK_INT < stateInfo.minimalSdkVersion()) {
                return null;
            }
            AdState fromCode = AdState.mapper.fromCode(stateInfo.stateCode());
            recorder.record(fromCode);
            return fromCode;
        } catch (Throwable th) {
            ac.n_2.a_2 companion = ac.n_2.b;
            ac.n_2.d(ac.n_2.b(ac.o_2.a(th)));
            return null;
        }
    }
}
