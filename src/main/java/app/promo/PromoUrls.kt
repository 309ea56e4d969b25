/*
 * Builds the promo server's URLs from a base address that ends in a slash, then a fixed path,
 * then, when a hash is given, query parameters from AuthParams. Each companion helper picks one
 * path: promo and state pass a hash, report passes none.
 */
package app.promo

import android.content.Context
import android.net.Uri

/**
 * The promo server's address: the preference "promo_base_url" (prefs "promo_prefs") when set, else
 * the app's own address from AuthParams.
 */
object PromoAddress {
    const val PREFS = "promo_prefs"
    const val KEY_BASE_URL = "promo_base_url"

    fun baseUrl(context: Context): String {
        val base = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_BASE_URL, null)
            ?: AuthParams.decryptText()
        // The slash is added only when missing, so a base stored without one still gets a
        // separator before the path.
        return if (base.endsWith("/")) base else "$base/"
    }

    fun url(context: Context, path: String, hash: String?): String {
        val builder = Uri.parse(baseUrl(context) + path).buildUpon()
        if (hash != null) {
            // Each key and value is cast to String before it is appended as a query parameter.
            for ((key, value) in AuthParams.buildRequestParams(context, hash)) {
                builder.appendQueryParameter(key as String, value as String?)
            }
        }
        return builder.build().toString()
    }
}

class PromoUrls {
    companion object {
        fun promoUrl(context: Context, hash: String): String = PromoAddress.url(context, "promo", hash)
    }
}

class StateUrls {
    companion object {
        fun stateUrl(context: Context, hash: String): String = PromoAddress.url(context, "state", hash)
    }
}

class ReportUrls {
    companion object {
        fun url(context: Context): String = PromoAddress.url(context, "report", null)
    }
}
