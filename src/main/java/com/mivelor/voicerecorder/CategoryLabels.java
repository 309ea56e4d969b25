/*
 * Derives display text and metadata for recordings: durations read from audio files, category
 * names with a fallback, and formatted dates, durations and sizes. It also rebuilds missing
 * database entries from files on disk. recoverRecord ties these together: it reads the duration
 * with getAudioDurationMillis, treats -1 as failure and records the file as ignored, and otherwise
 * stores a record with a timestamp parsed from the file's name. The category helpers all fall back
 * to getDefaultCategoryName, which prefers a stored preference over a string resource.
 */
package com.mivelor.voicerecorder;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.format.Formatter;

import com.mivelor.voicerecorder.data.model.Category;
import com.mivelor.voicerecorder.data.model.Record;
import com.mivelor.voicerecorder.data.model.Trash;

import res.StringRes;

import kotlin.io.FilesKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import analytics.Analytics;

import prefs.AppPrefs;

import records.DataStores.RecordStore;

import kotlin.text.StringsKt;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public abstract class CategoryLabels {
    /**
     * Returns the duration from the file's metadata, or else from MediaPlayer. The result is -1
     * when the file does not exist or both sources fail.
     */
    public static final long getAudioDurationMillis(File audio) {
        Intrinsics.checkNotNullParameter(audio, "audio");

        MediaPlayer player;
        long duration;
        Context appContext = RecorderApp.Companion.getInstance().getApplicationContext();

        // A missing file skips both lookups and goes straight to the -1 result.
        if (audio.exists()) {
            MediaMetadataRetriever retriever = null;
            try {
                Uri uri = Uri.fromFile(audio);
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(appContext, uri);
                String result = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                // A null metadata value maps to -1. That is not returned here but sends control on
                // to the MediaPlayer fallback below.
                long durationMs = result != null ? Long.parseLong(result) : -1L;
                if (durationMs != -1L) {
                    return durationMs;
                }
            } catch (Exception e) {
                // A file the retriever cannot read still releases it.
                try {
                    if (retriever != null) {
                        retriever.release();
                    }
                } catch (Exception ignored) {
                }
            } catch (Throwable error) {
                // Still query the player before rethrowing a non-Exception failure
                try {
                    MediaPlayer tempPlayer = MediaPlayer.create(appContext, Uri.fromFile(audio));
                    tempPlayer.getDuration();
                    tempPlayer.reset();
                    tempPlayer.release();
                } catch (Exception e) {
                }
                // Only Throwables that are not Exceptions reach this branch, and after the player
                // query they are rethrown unchanged.
                throw error;
            }

            // Metadata gave no duration: fall back to MediaPlayer
            try {
                // MediaPlayer.create returns null when it cannot open the file. The resulting
                // NullPointerException is caught below, and the method then returns -1.
                player = MediaPlayer.create(appContext, Uri.fromFile(audio));
                duration = player.getDuration();
                player.reset();
                player.release();
                return duration;
            } catch (Exception e) {
            }
        }

        // -1 is the failure sentinel that recoverRecord checks to decide whether a file is
        // ignored.
        return -1;
    }

    public static final String getFileName(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        // The same name without extension is passed to parseTimestamp in recoverRecord, so what it returns
        // decides which timestamp a recovered record gets.
        return FilesKt.getNameWithoutExtension(file);
    }

    public static final String getRecordCategoryName(Record record) {
        Intrinsics.checkNotNullParameter(record, "<this>");

        CharSequence category = record.getCategory();
        String categoryName;
        // Both a null and a zero-length category fall back to the default name, so a record always
        // yields a non-null name.
        if (category == null || category.length() == 0) {
            categoryName = getDefaultCategoryName();
        } else {
            categoryName = record.getCategory();
            Intrinsics.checkNotNullExpressionValue(categoryName, "getCategory(...)");
        }
        return categoryName;
    }

    public static final String getTrashCategoryName(Trash trash) {
        Intrinsics.checkNotNullParameter(trash, "<this>");
        CharSequence category = trash.getCategory();
        String categoryName;
        // Same fallback rule as for records, applied to trashed items.
        if (category == null || category.length() == 0) {
            categoryName = getDefaultCategoryName();
        } else {
            categoryName = trash.getCategory();
            Intrinsics.checkNotNullExpressionValue(categoryName, "getCategory(...)");
        }
        return categoryName;
    }

    /**
     * A non-null folder name stored in preferences wins. Only when none is stored is the localized
     * default_category string used.
     */
    public static final String getDefaultCategoryName() {
        String defaultFolderName = AppPrefs.instance.getDefaultFolderName();
        if (defaultFolderName != null) {
            return defaultFolderName;
        }
        String string = RecorderApp.Companion.getInstance().getApplicationContext().getString(StringRes.default_category);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    public static final String getFileExtension(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        return FilesKt.getExtension(file);
    }

    public static final String label(Category category) {
        // A null category gives null, and Category.UNCATEGORIZED, matched by equals, maps to the
        // default name. Any other category gives its own name.
        return category == null ? null : (Intrinsics.areEqual(category, Category.UNCATEGORIZED) ? getDefaultCategoryName() : category.getName());
    }

    public static final String formatDate(long timestampMillis, boolean dateOnly) {
        Date date = new Date();
        date.setTime(timestampMillis);

        // dateOnly chooses between a date-only format and a date-time format, both taken from the
        // device's default locale and time zone.
        return dateOnly ? DateFormat.getDateInstance(DateFormat.LONG).format(date) : DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date);
    }

    // Applies the default arguments selected by the bit mask
    public static String formatDate(long timestampMillis, boolean dateOnly, int mask, Object marker) {
        // Bit 2 defaults dateOnly to false, so the default output includes the time.
        if ((mask & 2) != 0) {
            dateOnly = false;
        }
        return formatDate(timestampMillis, dateOnly);
    }

    /**
     * Hours are not wrapped at 24, so large values just widen the first field. For example,
     * 3,725,000 ms is 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s, giving "01:02:05".
     */
    public static final String formatDuration(long millis) {
        String formatted = String.format(
                Locale.ENGLISH,
                "%02d:%02d:%02d", millis / (1000 * 60 * 60),
                (millis / (1000 * 60)) % 60,
                (millis / 1000) % 60
        );
        Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
        return formatted;
    }

    public static final String formatFileSize(long bytes) {
        // The byte count is rendered in the application's locale as a short, rounded size string.
        String result = Formatter.formatShortFileSize(RecorderApp.Companion.getInstance().getApplicationContext(), bytes);
        Intrinsics.checkNotNullExpressionValue(result, "formatShortFileSize(...)");
        return result;
    }

    /**
     * Picks a unit from the number of seconds. Above 3600 it shows hours with one decimal (5400
     * gives "1.5"). From 1 to 3600 it shows minutes (90 gives "1.5", and exactly 3600 gives
     * "60.0"). Zero or negative input gives "n/a".
     */
    public static final String formatDurationShort(long seconds) {
        Context appContext = RecorderApp.Companion.getInstance().getApplicationContext();

        int stringRes;
        StringCompanionObject stringCompanion;
        Object[] os;
        String durationText;
        // The hours branch returns at once, while the minutes branch falls through to the shared
        // return at the end.
        if (seconds > 60 * 60) {
            stringRes = StringRes.duration_hours;
            stringCompanion = StringCompanionObject.INSTANCE;
            os = new Object[1];
            String formatted = String.format(
                    Locale.ENGLISH,
                    "%.1f",
                    (double) seconds / (60 * 60)
            );
            os[0] = formatted;
            Intrinsics.checkNotNullExpressionValue(os[0], "format(...)");
            durationText = appContext.getString(stringRes, os);
            Intrinsics.checkNotNullExpressionValue(durationText, "getString(...)");
            return durationText;
        } else if (seconds > 0) {
            stringRes = StringRes.duration_minutes;
            stringCompanion = StringCompanionObject.INSTANCE;
            os = new Object[1];
            String formatted = String.format(
                    Locale.ENGLISH,
                    "%.1f",
                    (double )seconds / 60
            );
            os[0] = formatted;
            Intrinsics.checkNotNullExpressionValue(os[0], "format(...)");
            durationText = appContext.getString(stringRes, os);
            Intrinsics.checkNotNullExpressionValue(durationText, "getString(...)");
        } else {
            durationText = "n/a";
        }

        return durationText;
    }

    public static final boolean isEnglishLocale() {
        // Reads the default locale's language on every call, so the answer follows any later
        // change to the default locale.
        return StringsKt.equals(Locale.getDefault().getLanguage(), "en", true);
    }

    public static final boolean isFeatureDisabled() {
        // Always returns false.
        return false;
    }

    /**
     * Turns a name shaped like yyyy_MM_dd_HH_mm_ss into epoch milliseconds in the default time
     * zone. A null name or one that does not parse returns the current time instead.
     */
    public static final long parseTimestamp(String fileName) {
        long currentTimeMillis = System.currentTimeMillis();
        if (fileName == null) {
            return currentTimeMillis;
        }

        // Locale.ROOT keeps the parsing independent of the device language. Non-lenient mode
        // rejects out-of-range fields, such as a month of 13, and sends them to the fallback.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ROOT);
        dateFormat.setLenient(false);

        try {
            Date parsedDate = dateFormat.parse(fileName);
            return parsedDate != null ? parsedDate.getTime() : currentTimeMillis;
        } catch (Exception e) {
            return currentTimeMillis;
        }
    }

    /**
     * Adds a database record for an audio file that has none. Files with an unreadable duration
     * are added to the ignored set in preferences, and a failure event is logged when
     * reportFailure is true.
     */
    public static final void recoverRecord(File file, boolean reportFailure) {
        Intrinsics.checkNotNullParameter(file, "file");

        RecordStore recordStore = RecorderApp.Companion.getDataStores().getRecordStore();
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");

        // A record already stored under the same absolute path makes the call a no-op, so repeated
        // scans do not create duplicates.
        if (recordStore.findByPath(absolutePath) != null) {
            return;
        }

        long durationMs = getAudioDurationMillis(file);
        // The file name, not the path, goes into the ignored set; files with the same name in
        // different folders therefore share one entry.
        if (durationMs == -1L) {
            AppPrefs prefs = AppPrefs.instance;
            Set set = prefs.getIgnoredFiles();
            String name = file.getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            set.add(name);
            prefs.setIgnoredFiles(set);
            if (reportFailure) {
                Analytics.instance.logEvent("recover_failure");
            }
        } else {
            String name = file.getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            String absolutePath2 = file.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath2, "getAbsolutePath(...)");
            long length = file.length();
            // Names that do not match the timestamp pattern give the current time, so the record
            // is then dated at recovery time.
            long timestamp = parseTimestamp(FilesKt.getNameWithoutExtension(file));
            recordStore.createRecord(name, absolutePath2, durationMs, length, timestamp, null);
        }
    }

    // Applies the default arguments selected by the bit mask
    public static void recoverRecord(File file, boolean reportFailure, int mask, Object marker) {
        // Bit 2 defaults reportFailure to false, so recovery failures are not logged unless the
        // caller asks.
        if ((mask & 2) != 0) {
            reportFailure = false;
        }
        recoverRecord(file, reportFailure);
    }
}
