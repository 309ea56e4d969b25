/*
 * Fetches promo data and state over a shared OkHttp client with 15-second timeouts, connection
 * retry and a RetryInterceptor, and posts user actions on a promo. Each suspend call runs its job
 * on the IO dispatcher with this repository passed in, then maps the outcome. The state falls back
 * to NORMAL when the job yields null. An action counts only when the job returns a Response with
 * code 200, which is closed after reading. The nullable-argument wrappers skip the network when
 * context or hash is missing.
 */
package app.promo

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Response
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdRepository {
    @JvmField val httpClient: OkHttpClient

    init {
        val builder = OkHttpClient().newBuilder()
        builder.retryOnConnectionFailure(true)
        builder.connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(15L, TimeUnit.SECONDS)
            .writeTimeout(15L, TimeUnit.SECONDS)
        builder.addInterceptor(RetryInterceptor())
        this.httpClient = builder.build()
    }

    /** The last promo fetchResult saved. */
    var promo: AdData? = null

    /**
     * The promo the server holds, or null for the NORMAL state and on any failure.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchResult(context: Context, hash: String): AdData? = withContext(Dispatchers.IO, FetchPromoJob(context, hash, this, null) as suspend CoroutineScope.() -> AdData?)
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchStatus(context: Context, hash: String): AdState = withContext(Dispatchers.IO, FetchStateJob(context, hash, this, null) as suspend CoroutineScope.() -> AdState?) ?: AdState.NORMAL

    /**
     * Posts the action on a promo; true only when the server answered 200.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun reportAction(context: Context, hash: String, action: AdAsset, product: AdData): Boolean =
        (withContext(Dispatchers.IO, ReportActionJob(action, product, context, hash, this, null) as suspend CoroutineScope.() -> Any?) as? Response)
            ?.use { it.code == 200 } ?: false

    suspend fun checkState(context: Context?, hash: String?): AdState =
        if (context == null || hash == null) AdState.NORMAL else fetchStatus(context, hash)

    suspend fun loadState(context: Context?, hash: String?): AdData? =
        if (context == null || hash == null) null else fetchResult(context, hash)

    companion object {
        // Wraps the info in a new AdData, stores it as the repository's promo and returns that
        // same instance.
        @JvmStatic
        fun savePromo(repository: AdRepository, info: PromoInfo): AdData = AdData(info).also { repository.promo = it }
    }
}
