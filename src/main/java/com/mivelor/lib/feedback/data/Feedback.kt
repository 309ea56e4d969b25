/*
 * Holds one feedback message, keyed by a server id that Gson maps to the JSON field "id" and by an
 * optional client-side id. clone builds a fresh copy from the constructor fields, and copyFrom
 * overwrites the mutable fields of an existing entry in place. equals treats two entries as the
 * same message if any identifier matches, and toString prints shortened fields for logs.
 */
package com.mivelor.lib.feedback.data

import java.util.Date
import com.google.gson.annotations.SerializedName

data class Feedback(
    @SerializedName("id") var remoteId: Int,
    var clientId: String? = null,
    val source: Source,
    var content: String,
    val path: String? = null,
    var date: Date,
    var timestamp: Long,
    var read: Boolean,
    var sync: Boolean
) {
    /**
     * Declared outside the constructor, so it is not part of the generated data-class members and
     * neither clone nor copyFrom carries it over.
     */
    var isRemoteAttachmentLoaded = false

    fun clone(): Feedback =
        Feedback(remoteId, clientId, source, content, path, date, timestamp, read, sync)

    /**
     * Leaves source, path and isRemoteAttachmentLoaded unchanged, since the first two are
     * read-only.
     */
    internal fun copyFrom(feedback: Feedback) {
        remoteId = feedback.remoteId
        clientId = feedback.clientId
        content = feedback.content
        date = feedback.date
        timestamp = feedback.timestamp
        read = feedback.read
        sync = feedback.sync
    }

    override fun equals(other: Any?): Boolean {
        if (other != null && other is Feedback) {
            val feedback = other
            // A remote id counts only when the other entry's id is positive, so two unsynced
            // entries with id 0 fall through to the later checks.
            if (feedback.remoteId > 0 && feedback.remoteId == this.remoteId) return true
            if (feedback.clientId != null && feedback.clientId == this.clientId) return true
            // With different timestamps, only the ids above can make entries equal; with the same
            // timestamp and content "hi", they are equal, but with different content and null
            // paths they are not.
            if (feedback.timestamp != this.timestamp) return false
            if (feedback.content != "" && feedback.content == this.content) return true
            if (!feedback.path.isNullOrEmpty() && feedback.path == this.path) return true
        }
        return false
    }

    override fun hashCode(): Int {
        // Equality can rest on the remote id alone, the client id alone, or the timestamp with the
        // content or path, so no field is shared by every equal pair: all entries share one hash.
        return 0
    }

    override fun toString(): String {
        val cid = clientId?.let { it.substring(0, 4) + "..." } ?: ""
        val rid = remoteId.toString() + ""
        val sync = sync.toString() + ""
        val read = read.toString() + ""
        val con = if (content.length == 0)
            ""
        else if (content.length > 10)
            // Content longer than 10 characters keeps its first 9, so "abcdefghijk" becomes
            // "abcdefghi...".
            content.substring(0, 9) + "..."
        else
            content
        val path = if (path != null && !path.isEmpty()) path.substring(0, 4) + "..." else ""
        val time = timestamp.toString() + ""
        return "[cid:$cid" +
                ", rid:$rid" +
                ", sync:$sync" +
                ", read:$read" +
                ", content:$con" +
                ", path:$path" +
                ", time:$time" +
                "]"
    }
}
