package app.feedback.sync

import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Sends a picture to the feedback server's storage (under the configured storage path) and calls
 * back on the main thread with the URL it is served at, or null when the upload failed.
 */
object ImageUploader {

    private val client = OkHttpClient.Builder()
        .connectTimeout(15L, TimeUnit.SECONDS)
        .writeTimeout(60L, TimeUnit.SECONDS)
        .build()
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Where uploaded pictures are served; a message whose content starts with it is an image. */
    val storageUrl: String
        get() = FeedbackSdk.getInstance().prefs.serverUrl + "files/"

    fun upload(file: File, callback: (String?) -> Unit) {
        val sdk = FeedbackSdk.getInstance()
        val url = (sdk.prefs.serverUrl + "upload").toHttpUrl().newBuilder()
            .addQueryParameter("name", file.name)
            .addQueryParameter("path", sdk.config.app.storage.path)
            .build()
        executor.execute {
            val result = try {
                val request = Request.Builder().url(url)
                    .post(file.asRequestBody("image/webp".toMediaType()))
                    .build()
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) response.body?.string()?.trim()?.ifEmpty { null } else null
                }
            } catch (e: Exception) {
                null
            }
            mainHandler.post { callback(result) }
        }
    }
}
