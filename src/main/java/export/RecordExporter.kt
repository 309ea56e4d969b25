package export

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import com.mivelor.voicerecorder.data.model.Record
import java.io.File
import java.io.FileInputStream

/**
 * Copies a batch of record files into a folder the user picked (a document tree). One instance
 * is shared by the list page and the playback page: callers clear it, add records, set the
 * destination, and the export dialog runs it. count tells how many files were copied so far.
 */
class RecordExporter {
    private val records = mutableListOf<Record>()
    private var destination: DocumentFile? = null

    @Volatile
    var count: Int = 0
        private set

    @Volatile
    var isCancelled: Boolean = false
        private set

    val total: Int
        get() = records.size

    fun clear() {
        records.clear()
        destination = null
        count = 0
        isCancelled = false
    }

    fun add(record: Record) {
        records.add(record)
    }

    fun setDestination(folder: DocumentFile) {
        destination = folder
    }

    fun startBatch() = clear()

    fun addRecord(record: Record) = add(record)

    fun setTargetFolder(folder: DocumentFile) = setDestination(folder)

    fun cancel() {
        isCancelled = true
    }

    /**
     * Runs on the calling thread. A record whose file is missing or can't be written is skipped;
     * cancelling stops before the next file. Returns the number of files copied.
     */
    fun exportAll(context: Context, onProgress: (Int, Int) -> Unit): Int {
        val folder = destination ?: return count
        val batch = records.toList()
        onProgress(count, batch.size)
        for (record in batch) {
            if (isCancelled) break
            val source = File(record.path)
            if (!source.exists()) continue
            // The folder's provider adds the extension that belongs to the type, so a known type
            // gets the bare name.
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(source.extension.lowercase())
            val target = (if (mime != null) folder.createFile(mime, source.nameWithoutExtension)
                else folder.createFile("application/octet-stream", source.name)) ?: continue
            val copied = try {
                context.contentResolver.openOutputStream(target.uri)?.use { out ->
                    FileInputStream(source).use { input -> input.copyTo(out) }
                    true
                } ?: false
            } catch (e: Exception) {
                false
            }
            if (!copied) {
                target.delete()
                continue
            }
            count++
            onProgress(count, batch.size)
        }
        return count
    }

    companion object {
        /** Input for the OpenDocumentTree picker: no starting folder. */
        @JvmStatic
        fun folderPickerInput(): Uri? = null
    }
}
