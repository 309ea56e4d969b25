package app.promo

import android.content.Context
import id.y_2
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.withContext
import xc.v0_2

/**
 * Builds one client in init and shares it between fetchResult and fetchStatus.
 */
class AdRepository {
    private val client: y_2

    init {
        val builder = y_2().D()
        builder.I(true)
        builder.c(15L, TimeUnit.SECONDS)
            .H(15L, TimeUnit.SECONDS)
            .J(15L, TimeUnit.SECONDS)
        builder.a(RetryInterceptor())
        this.client = builder.b()
    }

    private fun mapRequest(response: AdResponse): AdResult {
        return AdResult(
            adId = response.adId,
            title = response.title,
            body = response.body,
            ctaText = response.ctaText,
            ctaUrl = response.ctaUrl,
            imageUrl = response.imageUrl,
            // Two statuses force the flag; every other status keeps the response's value.
            fb1Enabled = when (AdStatus.fromValue(response.statusCode).ordinal) {
                // These numbers are AdStatus ordinals, so reordering its constants changes which
                // statuses force the flag.
                2 -> false
                3 -> true
                else -> response.fb1Enabled
            },
            resultTitle = response.resultTitle,
            resultBody = response.resultBody
        )
    }

    /**
     * A null fetch gives a null result, and mapRequest is skipped.
     */
    suspend fun fetchResult(context: Context, str: String): AdResult? = withContext(v0_2.b()) { FetchPromoJob(context, str, client).fetch()?.let { mapRequest(it) } }
    /**
     * A null status from the job falls back to NORMAL, so callers never get null.
     */
    suspend fun fetchStatus(context: Context, str: String): AdStatus = withContext(v0_2.b()) { FetchStateJob(context, str, client).fetch() } ?: AdStatus.NORMAL
}
