/*
 * Runs the SDK's remote client calls on the IO dispatcher and turns their responses into feedback
 * data. fetchFeedbacks parses a successful LIST_ALL body into a list, and submitFeedback sends
 * only content and timestamp, then copies the server's remoteId and date into the given feedback
 * and marks it synced. A non-success status or a body that fails to parse yields an empty list or
 * false.
 */
package repository

import com.google.gson.Gson
import com.mivelor.lib.feedback.data.Feedback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import remote.RemoteClient
import app.feedback.sync.FeedbackSdk

class RemoteFeedbackApi {

    private val client = FeedbackSdk.getInstance().remote

    suspend fun fetchFeedbacks() = withContext(Dispatchers.IO) {
        val response = client.request(RemoteClient.Action.LIST_ALL)
        val feedbacks = mutableListOf<Feedback>()
        if (response.status == RemoteClient.Status.SUCC) {
            runCatching {
                feedbacks.addAll(Gson().fromJson(response.body, Array<Feedback>::class.java))
            }
        }
        feedbacks
    }

    suspend fun markAllRead() = withContext(Dispatchers.IO) {
        return@withContext client.request(RemoteClient.Action.MARK_READ)
    }

    suspend fun submitFeedback(feedback: Feedback) = withContext(Dispatchers.IO) {
        val response = client.request(
            RemoteClient.Action.SUBMIT,
            mapOf("content" to feedback.content, "timestamp" to feedback.timestamp)
        )
        if (response.status == RemoteClient.Status.SUCC) {
            runCatching {
                val new = Gson().fromJson(response.body, Feedback::class.java)
                new?.let {
                    feedback.remoteId = new.remoteId
                    feedback.date = new.date
                    feedback.sync = true
                    // Leaves withContext with true at once, skipping the final false; a null parse
                    // result falls through to false.
                    return@withContext true
                }
            }
        }
        false
    }
}
