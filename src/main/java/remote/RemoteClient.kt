package remote

import app.feedback.sync.FeedbackSdk
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The app's client for the feedback server. Every request names the app, its version and the
 * user (the saved user id, else the push token); the server's address is the setting
 * FeedbackSdk.Prefs.serverUrl.
 */
class RemoteClient(private val config: FeedbackSdk.Config) {

    enum class Action { LIST_ALL, MARK_READ, SUBMIT }

    enum class Status { SUCC, FAIL }

    class Response(val status: Status, val body: String)

    private val client = OkHttpClient.Builder()
        .connectTimeout(15L, TimeUnit.SECONDS)
        .readTimeout(15L, TimeUnit.SECONDS)
        .build()

    /**
     * Blocking; any failure (no answer, a status other than 2xx) gives FAIL.
     */
    fun request(action: Action, params: Map<String, Any> = emptyMap()): Response {
        val prefs = FeedbackSdk.getInstance().prefs
        val all = linkedMapOf<String, Any>(
            "app" to config.app.id,
            "version" to config.app.version,
            "user" to prefs.userId.ifEmpty { prefs.firebaseToken },
        )
        all.putAll(params)
        val base = prefs.serverUrl
        val request = when (action) {
            Action.LIST_ALL -> {
                val url = (base + "feedback/list").toHttpUrl().newBuilder()
                all.forEach { (key, value) -> url.addQueryParameter(key, value.toString()) }
                Request.Builder().url(url.build()).build()
            }
            Action.MARK_READ -> post(base + "feedback/read", all)
            Action.SUBMIT -> post(base + "feedback/submit", all)
        }
        return try {
            client.newCall(request).execute().use { response ->
                val body = response.body?.string() ?: ""
                Response(if (response.isSuccessful) Status.SUCC else Status.FAIL, body)
            }
        } catch (e: Exception) {
            Response(Status.FAIL, "")
        }
    }

    private fun post(url: String, params: Map<String, Any>): Request {
        val form = FormBody.Builder()
        params.forEach { (key, value) -> form.add(key, value.toString()) }
        return Request.Builder().url(url).post(form.build()).build()
    }
}
