/*
 * Posts one ad action report as a coroutine body. It sends the action name with the product's
 * productId and assetsId as form fields to the report URL, using the repository's HTTP client,
 * which blocks the running thread. The job returns the raw Response without closing it or checking
 * its status, or it returns the caught Throwable.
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

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import okhttp3.FormBody;
import okhttp3.Request;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

public final class ReportActionJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdAsset action;
    public final AdData product;
    public final Context context;
    public final String hash;
    public final AdRepository repository;

    public ReportActionJob(AdAsset action, AdData product, Context context, String hash, AdRepository repository, Continuation completion) {
        super(2, completion);
        this.action = action;
        this.product = product;
        this.context = context;
        this.hash = hash;
        this.repository = repository;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Copies all five captured values into a fresh job for the new completion.
        return new ReportActionJob(this.action, this.product, this.context, this.hash, this.repository, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ReportActionJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown before the try block, so it escapes instead of
        // becoming the result.
        ResultKt.throwOnFailure(obj);
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            FormBody.Builder form = new FormBody.Builder();
            // Locale.ROOT keeps the lowercasing independent of the device locale, so the sent
            // value is always the constant's name in lowercase.
            Pair actionEntry = TuplesKt.to("action", action.name().toLowerCase(Locale.ROOT));
            // For a product with productId 12 and assetsId 7, the form carries product_id=12 and
            // assets_id=7 as strings.
            Pair productIdEntry = TuplesKt.to("product_id", String.valueOf(product.productId));
            Pair assetsIdEntry = TuplesKt.to("assets_id", String.valueOf(product.assetsId));
            // The map keeps insertion order, so the fields are added as action, product_id, then
            // assets_id.
            for (Map.Entry entry : (Set<Map.Entry>) MapsKt.mapOf(new Pair[]{actionEntry, productIdEntry, assetsIdEntry}).entrySet()) {
                form.add((String) entry.getKey(), (String) entry.getValue());
            }
            Request.Builder request = new Request.Builder().url(ReportUrls.Companion.url(context)).post(form.build());
            // The job's result is the response, or the plain exception when the call threw, which
            // reportAction counts as a failed report.
            result = this.repository.httpClient.newCall(request.build()).execute();
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            result = th;
        }
        return result;
    }
}
