package app.promo;

import id.a0_2;
import id.c0_2;
import id.w_2;

public final class RetryInterceptor implements w_2 {
    @Override
    public final c0_2 a(w_2.a_2 chain) {
        a0_2 request = chain.b();
        c0_2 response = null;
        boolean isSuccess = false;
        // At most two attempts, stopping at the first successful response.
        for (int i = 1; !isSuccess && i < 3; i++) {
            try {
                response = chain.a(request);
                // An exception on the first attempt is swallowed and the loop tries once more;
                // only the second failure leaves response null.
                isSuccess = response.P();
            } catch (Exception unused) {
            } catch (Throwable th) {
                throw th;
            }
        }
        // Runs on response after the loop, so it can be reached with null when both attempts
        // threw.
        nc.l_2.c(response);
        return response;
    }
}
