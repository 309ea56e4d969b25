/*
 * Runs one state check as a coroutine body. It requests the state URL for the context and hash
 * with the repository's blocking HTTP client and parses state_code and minimal_sdk_version into a
 * StateInfo. It then returns the matching AdState after recording it with an AdShowTracker. Unlike
 * the promo fetch, NORMAL is returned as is and nothing is saved. Any failure yields null.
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

public final class FetchStateJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String hash;
    public final AdRepository repository;

    public FetchStateJob(Context context, String hash, AdRepository repository, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.hash = hash;
        this.repository = repository;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Rebuilds the job with the same captured values for a new completion; the first argument
        // is ignored.
        return new FetchStateJob(this.context, this.hash, this.repository, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchStateJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        Context context = this.context;
        String hash = this.hash;
        AdRepository repository = this.repository;
        try {
            Result.Companion companion = Result.Companion;
            AdShowTracker recorder = new AdShowTracker(context);
            Request request = new Request.Builder().url(StateUrls.Companion.stateUrl(context, hash)).build();
            Response response = repository.httpClient.newCall(request).execute();
            // Any status but 200 closes the response and throws, and the catch below turns that
            // into null.
            if (response.code() != 200) {
                response.close();
                throw new Exception("http error " + response.code());
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new Exception("empty response body");
            }
            JSONObject json = new JSONObject(body.string());
            StateInfo stateInfo = new StateInfo(json.getInt("state_code"), json.getInt("minimal_sdk_version"));
            // The tracker is reset before the SDK check. On a device below minimal_sdk_version it
            // is still cleared, even though null is returned and no state is recorded.
            recorder.reset();
            if (Build.VERSION.SDK_INT < stateInfo.minimalSdkVersion()) {
                return null;
            }
            AdState fromCode = AdState.mapper.fromCode(stateInfo.stateCode());
            recorder.record(fromCode);
            return fromCode;
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            // The failure Result is discarded. Every failure, including a missing JSON key or an
            // unparsable body, ends as null.
            ResultKt.createFailure(th);
            return null;
        }
    }
}
