/*
 * Runs one promo fetch as a coroutine body. It requests the promo URL built from the context and
 * hash, parses the JSON reply into a PromoInfo and records the resulting AdState with an
 * AdShowTracker. Unless that state is NORMAL, it hands the promo to AdRepository.savePromo. The
 * HTTP call uses the repository's shared client and blocks the running thread, so the job never
 * actually suspends. Every failure, from a non-200 status to a missing JSON key, ends in a null
 * result rather than an exception.
 */
package app.promo;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.content.Context;
import android.os.Build;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import kotlinx.coroutines.CoroutineScope;

public final class FetchPromoJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String hash;
    public final AdRepository repository;

    public FetchPromoJob(Context context, String hash, AdRepository repository, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.hash = hash;
        this.repository = repository;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Copies the captured context, hash and repository into a fresh job bound to the new
        // completion; the first argument is ignored.
        return new FetchPromoJob(this.context, this.hash, this.repository, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchPromoJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown here, before the try block, so it escapes instead of
        // becoming null.
        ResultKt.throwOnFailure(obj);
        Context context = this.context;
        String hash = this.hash;
        AdRepository repository = this.repository;
        try {
            Result.Companion companion = Result.Companion;
            AdShowTracker recorder = new AdShowTracker(context);
            Request request = new Request.Builder().url(PromoUrls.Companion.promoUrl(context, hash)).build();
            Response response = repository.httpClient.newCall(request).execute();
            // Only status 200 is accepted. Any other code, even another 2xx, closes the response
            // and throws, and the catch below turns that into null.
            if (response.code() != 200) {
                response.close();
                throw new Exception("http error " + response.code());
            }
            ResponseBody body = response.body();
            if (body != null) {
                JSONObject json = new JSONObject(body.string());
                PromoInfo promoInfo = new PromoInfo(json.getInt("state_code"), json.getInt("minimal_sdk_version"), json.getString("store_url"), json.getString("icon_url"), json.getString("banner_url"), json.getString("title"), json.getString("description"), json.getString("call_to_action"), json.getBoolean("closable"), json.getInt("product_id"), json.getInt("assets_id"));
                // The SDK check runs before any state is recorded. A device on SDK 23 with
                // minimal_sdk_version 26 returns null and leaves the tracker untouched.
                if (Build.VERSION.SDK_INT < promoInfo.minimalSdkVersion()) {
                    return null;
                }
                AdState state = AdState.mapper.fromCode(promoInfo.stateCode());
                recorder.record(state);
                return state == AdState.NORMAL ? null : AdRepository.savePromo(repository, promoInfo);
            } else {
                throw new Exception("empty response body");
            }
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            // The failure Result is built and then discarded, so the caller only ever sees null.
            ResultKt.createFailure(th);
            return null;
        }
    }
}
