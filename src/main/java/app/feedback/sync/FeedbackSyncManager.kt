package app.feedback.sync

import analytics.ErrorLogger
import android.content.Context
import com.mivelor.lib.feedback.data.Feedback
import com.mivelor.lib.feedback.data.Source
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import repository.LocalFeedbackStore
import repository.RemoteFeedbackApi

/**
 * Keeps the conversation: the local store (every message, in files/feedback) and the feedback
 * server. Work runs on coroutines; callbacks come back on the main thread. Store access is one at a
 * time. A store write that fails ends its job there, logged and without its callback.
 */
class FeedbackSyncManager(context: Context) {

    private val local = LocalFeedbackStore(context.applicationContext)
    private val remote by lazy { RemoteFeedbackApi() }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, e -> ErrorLogger.log(e) })
    private val lock = Mutex()

    fun loadFeedbacks(callback: (Array<Feedback>) -> Unit) {
        scope.launch {
            val feedbacks = lock.withLock { local.getSortedFeedbacks() }
            callback(feedbacks.toTypedArray())
        }
    }

    /** Local save only. */
    fun insertFeedback(feedback: Feedback, callback: () -> Unit) {
        scope.launch {
            lock.withLock { local.save(feedback) }
            callback()
        }
    }

    /** Local save (which gives the message its client id), then the callback. */
    fun sendFeedback(feedback: Feedback, callback: (() -> Unit)? = null) {
        scope.launch {
            lock.withLock { local.save(feedback) }
            callback?.invoke()
        }
    }

    fun transferFeedback(old: Feedback, new: Feedback) {
        scope.launch {
            lock.withLock { local.replaceFeedback(old, new) }
        }
    }

    /**
     * Saves locally when asked, sends it to the server and, once the server took it, stores its
     * remote id and date and marks it synced.
     */
    fun submitFeedback(feedback: Feedback, save: Boolean, callback: (() -> Unit)? = null) {
        scope.launch {
            if (save) lock.withLock { local.save(feedback) }
            if (remote.submitFeedback(feedback)) {
                lock.withLock { local.syncFeedback(feedback) }
            }
            callback?.invoke()
        }
    }

    /**
     * Merges the server's list, marks the replies read on both sides and resends the user's
     * messages the server has not got yet.
     */
    fun sync(): Job = scope.launch {
        if (merge() > 0) {
            remote.markAllRead()
            lock.withLock { local.markSystemFeedbacksRead() }
        }
        val unsent = lock.withLock { local.getSortedFeedbacks() }
            .filter { it.source == Source.USER && !it.sync && it.content.isNotEmpty() }
        unsent.forEach { feedback ->
            if (remote.submitFeedback(feedback)) {
                lock.withLock { local.syncFeedback(feedback) }
            }
        }
    }

    /** Merges the server's list and calls back with the number of unread replies. */
    fun checkUnread(callback: (Int) -> Unit): Job = scope.launch {
        callback(merge())
    }

    fun observe(callback: (Int) -> Unit): Job = checkUnread(callback)

    /**
     * Adds the server's messages that are not stored here yet (matched by remote id) and returns
     * how many replies are unread.
     */
    private suspend fun merge(): Int {
        val fetched = remote.fetchFeedbacks()
        return lock.withLock {
            val known = local.getSortedFeedbacks().map { it.remoteId }.toSet()
            fetched.filter { it.remoteId > 0 && it.remoteId !in known }.forEach {
                it.sync = true
                local.save(it)
            }
            local.getSortedFeedbacks().count { it.source == Source.SYSTEM && !it.read }
        }
    }
}
