/*
 * Tests AdRepository's three suspending calls, fetchResult, fetchStatus and reportAction, against
 * a local PromoServer whose base URL is written into PromoAddress's preferences before each test.
 * Each helper wraps one call in runBlocking with the key "h1" and casts its result. The tests
 * cover a working server, one that answers 500 to everything, and one that is stopped. The last
 * two also look into the repository's OkHttp client, at its connection pool and at the error of a
 * raw call.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.ConnectionPool;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class AdRepositoryTest {
    private PromoServer server;
    private Context context;
    private final AdRepository repository = new AdRepository();
    /**
     * The report test expects product_id "7" and assets_id "3", which come from the last two
     * constructor values here.
     */
    private final AdData product = new AdData(new PromoInfo(1, 21, "", "", "", "t", "", "", true, 7, 3));

    @Before
    public void setUp() throws Exception {
        server = PromoServer.start(0);
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(PromoAddress.PREFS, Context.MODE_PRIVATE).edit()
                .putString(PromoAddress.KEY_BASE_URL, server.url()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AdData fetchResult() throws InterruptedException {
        return (AdData) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repository.fetchResult(context, "h1", cont));
    }

    private AdState fetchStatus() throws InterruptedException {
        return (AdState) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repository.fetchStatus(context, "h1", cont));
    }

    private boolean report(AdAsset action) throws InterruptedException {
        return (Boolean) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repository.reportAction(context, "h1", action, product, cont));
    }

    @Test
    public void fetchResultGivesTheServersPromoAndNothingForNormal() throws Exception {
        // A promo answer must give its title and product id and also count one PROMO showing in
        // AdShowTracker; a NORMAL state must then make fetchResult return null.
        server.setPromo("Try this", 42, 5);
        AdData promo = fetchResult();
        assertEquals("Try this", promo.title);
        assertEquals(42, promo.productId);
        assertEquals(1, new AdShowTracker(context).count(AdState.PROMO));

        server.setState(AdState.NORMAL.ordinal(), 21);
        assertNull(fetchResult());
    }

    @Test
    public void fetchStatusGivesTheStateAndAReportReachesTheServer() throws Exception {
        server.setState(AdState.ADS_OFF.ordinal(), 21);
        assertEquals(AdState.ADS_OFF, fetchStatus());

        assertTrue(report(AdAsset.CLICK));
        // Map.of is compared for equality, so the report must carry exactly these three fields,
        // all as strings.
        assertEquals(Map.of("action", "click", "product_id", "7", "assets_id", "3"), server.reports().get(0));
    }

    @Test
    public void anHttpErrorGivesNoPromoTheNormalStateAndAFailedReport() throws Exception {
        // When every answer is 500, there is no promo, the status falls back to NORMAL and the
        // report returns false.
        server.failWith(500);
        assertNull(fetchResult());
        assertEquals(AdState.NORMAL, fetchStatus());
        assertFalse(report(AdAsset.CLOSE));
        // every error answer, the retried one included, was closed, so its connection is idle again
        ConnectionPool pool = repository.httpClient.connectionPool();
        // A single pooled connection that is also idle means every call, retries included, went
        // over the same connection and released it.
        assertEquals(1, pool.connectionCount());
        assertEquals(1, pool.idleConnectionCount());
    }

    @Test
    public void anUnreachableServerGivesAFailedReportAndItsNetworkError() throws Exception {
        // The request is built while the server still runs, so it targets the address the stopped
        // server had; the raw call must then fail with a ConnectException as its cause.
        Request request = new Request.Builder().url(server.url() + "state").build();
        server.stop();
        assertFalse(report(AdAsset.CLICK));
        IOException e = assertThrows(IOException.class, () -> repository.httpClient.newCall(request).execute());
        assertTrue(e.getCause() instanceof ConnectException);
    }
}
