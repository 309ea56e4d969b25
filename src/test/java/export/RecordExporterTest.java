/*
 * Exercises RecordExporter on temporary folders. Records point into a source folder, a
 * DocumentFile over a target folder is the destination, and exportAll copies each record's file
 * while reporting progress to a Kotlin callback that takes done and total and returns Unit. The
 * exporter keeps its count, total and cancelled flag after a run, and clear resets them.
 */
package export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;
import org.robolectric.RuntimeEnvironment;

import com.mivelor.voicerecorder.data.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The export engine copies the chosen record files into the picked folder and counts them. */
@RunWith(RobolectricTestRunner.class)
public class RecordExporterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * With null bytes the record points at a file that is never written, which exportAll must
     * skip.
     */
    private Record record(File dir, String name, byte[] bytes) throws Exception {
        File file = new File(dir, name);
        if (bytes != null) {
            Files.write(file.toPath(), bytes);
        }
        Record record = new Record();
        record.setName(name);
        record.setPath(file.getPath());
        return record;
    }

    @Test
    public void copiesEachExistingFileAndSkipsMissingOnes() throws Exception {
        File source = Files.createTempDirectory("rec").toFile();
        File target = Files.createTempDirectory("picked").toFile();
        RecordExporter exporter = new RecordExporter();
        // Called on a new exporter to start from a known empty list.
        exporter.clear();
        exporter.add(record(source, "a.mp3", new byte[]{1, 2, 3}));
        exporter.add(record(source, "gone.mp3", null));
        exporter.add(record(source, "b.mp3", new byte[]{4, 5}));
        exporter.setDestination(DocumentFile.fromFile(target));

        // Holds the last done and total pair; an array so the lambda can write into it.
        int[] last = new int[2];
        int copied = exporter.exportAll(context, (done, total) -> {
            last[0] = done;
            last[1] = total;
            // The callback is a Kotlin function type, so the lambda has to return Unit.
            return kotlin.Unit.INSTANCE;
        });

        assertEquals(2, copied);
        assertEquals(2, exporter.getCount());
        // Total counts all three records added; done counts only the two copied, so the last
        // report is {2, 3}.
        assertArrayEquals(new int[]{2, 3}, last);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(target, "a.mp3").toPath()));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(target, "b.mp3").toPath()));
        assertFalse(new File(target, "gone.mp3").exists());
    }

    @Test
    public void cancelStopsBeforeTheNextFileAndClearStartsOver() throws Exception {
        File source = Files.createTempDirectory("rec").toFile();
        File target = Files.createTempDirectory("picked").toFile();
        RecordExporter exporter = new RecordExporter();
        exporter.add(record(source, "a.mp3", new byte[]{1}));
        exporter.add(record(source, "b.mp3", new byte[]{2}));
        exporter.setDestination(DocumentFile.fromFile(target));

        exporter.exportAll(context, (done, total) -> {
            if (done == 1) {
                // Cancelled after the first copy reports done as 1, so the second file is never
                // copied.
                exporter.cancel();
            }
            return kotlin.Unit.INSTANCE;
        });

        assertTrue(exporter.isCancelled());
        assertEquals(1, exporter.getCount());
        // One file in the target shows the copy stopped before the second file.
        assertEquals(1, target.list().length);

        exporter.clear();
        assertFalse(exporter.isCancelled());
        assertEquals(0, exporter.getCount());
        // clear resets the flag, the count and the total to their starting values.
        assertEquals(0, exporter.getTotal());
    }
}
