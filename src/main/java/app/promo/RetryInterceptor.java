package app.promo;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RetryInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        Response response = null;
        boolean isSuccess = false;
        // At most two attempts, stopping at the first successful response.
        for (int i = 1; !isSuccess && i < 3; i++) {
            try {
                if (response != null)
                    response.close();
                response = chain.proceed(request);
                // An exception on the first attempt is swallowed and the loop tries once more;
                // only the second failure leaves response null.
                isSuccess = response.isSuccessful();
            } catch (Exception unused) {
            } catch (Throwable th) {
                throw th;
            }
        }
        // Runs on response after the loop, so it can be reached with null when both attempts
        // threw.
        Intrinsics.checkNotNull(response);
        return response;
    }
}
