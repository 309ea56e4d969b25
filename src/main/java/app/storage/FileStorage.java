/*
 * Finds and maintains the app-private records and trash folders under the app files directory, and
 * measures free space on them. The preference sample filename links recovery to the recorder. The
 * value invalid_sample_file means nothing is pending. Any other name is taken as a file in the
 * records folder, which recoverInvalidSample renames, hands to CategoryLabels and then clears.
 */
package app.storage;

import android.os.Environment;
import android.os.StatFs;

import com.mivelor.voicerecorder.CategoryLabels;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.core.RecorderController;
import com.mivelor.voicerecorder.core.RecorderService;

import res.StringRes;

import java.io.File;
import java.util.Set;
import java.util.concurrent.Executors;

import audio.Bitrates;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import app.util.DeviceUtils;
import analytics.Analytics;
import analytics.ErrorLogger;
import prefs.AppPrefs;

public final class FileStorage {
    public static final FileStorage INSTANCE = new FileStorage();

    /**
     * Returns the free bytes on the volume holding the records folder, or on the data directory
     * when that folder is null. The value is block size times available blocks, and 0 on any
     * exception.
     */
    public final long availableBytes() {
        try {
            File file = getRecordsDir();
            if (file == null) {
                file = Environment.getDataDirectory();
            }
            StatFs stat = new StatFs(file.getPath());
            return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } catch (Exception unused) {
            return 0L;
        }
    }

    public final long remainingRecordingTime(int quality) {
        // Divides the free bits by the bitrate for the quality, using integer division. For
        // example, 1,000,000 free bytes at a bitrate of 128000 gives 8,000,000 / 128000 = 62.
        return (availableBytes() * 8) / Bitrates.getBitrate(quality);
    }

    public final File getRecordsDir() {
        try {
            File file = new File(RecorderApp.Companion.getInstance().getApplicationContext().getFilesDir(), "records");
            // A failed mkdirs only logs an analytics event, and the File is still returned, so
            // callers must not assume the folder exists. Null is returned only when an exception
            // is thrown. getTrashDir follows the same rules.
            if (!file.exists() && !file.mkdirs()) {
                Analytics.INSTANCE.logEvent("create_internal_folder");
            }
            return file;
        } catch (Exception e) {
            ErrorLogger.INSTANCE.log(e);
            return null;
        }
    }

    public final File getTrashDir() {
        try {
            File file = new File(RecorderApp.Companion.getInstance().getApplicationContext().getFilesDir(), "trash");
            if (!file.exists() && !file.mkdirs()) {
                Analytics.INSTANCE.logEvent("create_internal_folder");
            }
            return file;
        } catch (Exception e) {
            ErrorLogger.INSTANCE.log(e);
            return null;
        }
    }

    public final void recoverInvalidSample() {
        AppPrefs appPrefs = AppPrefs.INSTANCE;
        // A sample file name that is still set while the service is idle means the last recording was interrupted.
        if (Intrinsics.areEqual(appPrefs.getSampleFilename(), "invalid_sample_file")) {
            return;
        }
        // Recovery runs only while the recorder is idle, so a file that is still being written is
        // left alone.
        if (RecorderService.getState() != RecorderController.RecorderState.IDLE) {
            return;
        }
        Analytics.INSTANCE.logEvent("force_killed");
        // A stored recording version that is positive but below the current version code also logs
        // an update event.
        if (appPrefs.getRecordingAppVersion() > 0 && appPrefs.getRecordingAppVersion() < DeviceUtils.getVersionCode()) {
            Analytics.INSTANCE.logEvent("update_killed");
        }
        File file = getRecordsDir();
        if (file == null) {
            // Returning here leaves the sample filename set, so a later call tries again.
            return;
        }
        File sampleFile = new File(file, appPrefs.getSampleFilename());
        String string = RecorderApp.Companion.getInstance().getApplicationContext().getString(StringRes.recoveredSuffix);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // Puts the recovered suffix before the extension, so rec.m4a becomes rec_<suffix>.m4a in
        // the same folder.
        File renamedFile = new File(file, FilesKt.getNameWithoutExtension(sampleFile) + "_" + string + "." + FilesKt.getExtension(sampleFile));
        try {
            if (sampleFile.renameTo(renamedFile)) {
                CategoryLabels.recoverRecord(renamedFile, true);
            } else {
                // When the rename fails or throws, the file is recovered under its original name.
                CategoryLabels.recoverRecord(sampleFile, true);
            }
        } catch (Exception e) {
            ErrorLogger.INSTANCE.log(e);
            CategoryLabels.recoverRecord(sampleFile, true);
        }
        // Resetting to the sentinel marks recovery as done, so the next call returns at the first
        // check.
        AppPrefs.INSTANCE.setSampleFilename("invalid_sample_file");
    }

    public final void cleanUpOrphansAsync() {
        File file = getRecordsDir();
        if (file == null) {
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        // An empty listing starts no thread. Otherwise a new cached thread pool runs the scan off
        // the calling thread.
        if (!(files.length == 0)) {
            Executors.newCachedThreadPool().execute(() -> {
                FileStorage.recoverOrphanFiles(files);
            });
        }
    }

    // Passes every file that is neither ignored nor the current sample to CategoryLabels.
    public static final void recoverOrphanFiles(File[] files) {
        Intrinsics.checkNotNullParameter(files, "$files");
        // The ignored set is read once, but the sample filename is read again for each file. Files
        // recovered here pass false as the second argument, where recoverInvalidSample passes
        // true.
        Set<String> ignoredFiles = AppPrefs.INSTANCE.getIgnoredFiles();
        for (File file : files) {
            String name = file.getName();
            if (!ignoredFiles.contains(name) && !Intrinsics.areEqual(name, AppPrefs.INSTANCE.getSampleFilename())) {
                Intrinsics.checkNotNull(file);
                CategoryLabels.recoverRecord(file, false);
            }
        }
    }

    public final boolean isStorageWritable() {
        File file = getRecordsDir();
        return file != null && file.exists() && file.canRead() && file.canWrite();
    }
}
