/*
 * Static helpers that report whether the file at a record's or trash entry's stored path exists on
 * disk. Each rejects a null argument through Kotlin's null check before it builds the File.
 */
package app.storage;

import com.mivelor.voicerecorder.data.model.Record;
import com.mivelor.voicerecorder.data.model.Trash;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class FileChecksKt {
    public static final boolean recordFileExists(Record record) {
        Intrinsics.checkNotNullParameter(record, "<this>");
        return new File(record.getPath()).exists();
    }

    public static final boolean trashFileExists(Trash trash) {
        Intrinsics.checkNotNullParameter(trash, "<this>");
        return new File(trash.getPath()).exists();
    }
}
