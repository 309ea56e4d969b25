package app.promo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RetryInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        Exception failure = null;
        boolean isSuccess = false;
        // At most two attempts, stopping at the first successful response.
        for (int i = 1; !isSuccess && i < 3; i++) {
            try {
                if (response != null)
                    response.close();
                response = chain.proceed(request);
                // An exception on the first attempt is kept and the loop tries once more;
                // only the second failure leaves response null.
                isSuccess = response.isSuccessful();
            } catch (Exception e) {
                failure = e;
                response = null;
            } catch (Throwable th) {
                throw th;
            }
        }
        // When the last attempt threw, its exception is the cause of the failure.
        if (response == null)
            throw new IOException(failure);
        return response;
    }
}
