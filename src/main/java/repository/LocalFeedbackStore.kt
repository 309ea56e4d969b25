package repository

import android.content.Context
import com.google.gson.Gson
import com.mivelor.lib.feedback.data.Feedback
import com.mivelor.lib.feedback.data.Source
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Every call holds the lock FeedbackStore shares for the file from its read to its write, so no
// change is lost to another call's write, and a write that fails throws to the caller.
class LocalFeedbackStore(context: Context) {

    private val store = FeedbackStore(context)

    suspend fun save(feedback: Feedback) {
        withContext(Dispatchers.IO) { synchronized(FeedbackStore) {
            // The client id is assigned before the first write so that syncFeedback can later
            // match the server copy to this local entry.
            if (feedback.clientId == null)
                feedback.clientId = UUID.randomUUID().toString()
            store.append(feedback)
        } }
    }

    suspend fun getSortedFeedbacks() = withContext(Dispatchers.IO) {
        synchronized(FeedbackStore) { store.readAll() }.sortedWith(FeedbackDateComparator)
    }

    suspend fun markSystemFeedbacksRead() = withContext(Dispatchers.IO) { synchronized(FeedbackStore) {
        val feedbacks = store.readAll()
        // The entries are changed in the list that was read, and then the whole list is written
        // back, so entries from other sources are rewritten unchanged.
        feedbacks.filter { it.source == Source.SYSTEM }.forEach {
            it.read = true
        }
        store.rewrite(feedbacks)
    } }

    suspend fun syncFeedback(feedback: Feedback) = withContext(Dispatchers.IO) { synchronized(FeedbackStore) {
        val feedbacks = store.readAll()
        // findLast means the newest line with this client id wins. An incoming feedback without a
        // client id never matches.
        val localFeedback = feedbacks.findLast { feedback.clientId != null && feedback.clientId == it.clientId }
            ?: return@withContext
        // If the entry is already synced with the same date, nothing changes, so the file is not
        // rewritten.
        if (localFeedback.sync && localFeedback.date == feedback.date)
            return@withContext
        localFeedback.remoteId = feedback.remoteId
        localFeedback.date = feedback.date
        localFeedback.sync = true
        store.rewrite(feedbacks)
    } }

    suspend fun replaceFeedback(old: Feedback, new: Feedback) = withContext(Dispatchers.IO) { synchronized(FeedbackStore) {
        val feedbacks = store.readAll()
        // Every entry equal to old is overwritten in place, not only the first one.
        feedbacks.forEach { feedback ->
            if (feedback == old) {
                feedback.copyFrom(new)
            }
        }
        store.rewrite(feedbacks)
    } }

    private object FeedbackDateComparator : Comparator<Feedback> {
        override fun compare(a: Feedback, b: Feedback): Int {
            // The order is ascending by date. sortedWith is stable, so entries with equal dates
            // keep their file order.
            return a.date.compareTo(b.date)
        }
    }

    // Stores one JSON-encoded feedback per line in a file under the app's files directory.
    private class FeedbackStore(context: Context) {

        private val feedbackDir = File(context.filesDir, "feedback")
        private val dbFile = File(feedbackDir, "lib_feedback_db")

        init {
            // Failures here are ignored, and later reads then return an empty list.
            runCatching {
                if (!feedbackDir.exists()) {
                    feedbackDir.mkdirs()
                }
                if (!dbFile.exists()) {
                    dbFile.createNewFile()
                }
            }
        }

        fun append(feedback: Feedback) {
            dbFile.appendText(Gson().toJson(feedback) + "\n")
        }

        fun readAll(): List<Feedback> {
            val feedbacks = mutableListOf<Feedback>()
            // A missing or unreadable file gives an empty list.
            runCatching {
                val gson = Gson()
                dbFile.forEachLine { line ->
                    runCatching {
                        gson.fromJson(line, Feedback::class.java)?.let {
                            feedbacks += it
                        }
                    }
                }
            }
            return feedbacks
        }

        // The list is written to a new file, which then replaces the old one, so a failed write
        // leaves the old file whole.
        fun rewrite(feedbacks: List<Feedback>) {
            val newFile = File(feedbackDir, dbFile.name + ".new")
            newFile.writeText("")
            // Entries are appended one by one, so one that fails to encode is left out without
            // losing the rest.
            feedbacks.forEach { feedback ->
                runCatching { Gson().toJson(feedback) }.onSuccess {
                    newFile.appendText(it + "\n")
                }
            }
            if (!newFile.renameTo(dbFile)) throw IOException("cannot replace $dbFile")
        }

        // The lock every store in the process holds while it reads and writes the file.
        companion object
    }
}
