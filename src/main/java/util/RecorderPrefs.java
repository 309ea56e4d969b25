package util;

import android.content.Context;

import prefs.AppPrefs;

/**
 * RecorderService's names for the recording values kept in AppPrefs, so that crash recovery
 * (FileStorage) reads what the service wrote. The "frame count" is the AAC buffer count.
 */
public final class RecorderPrefs {

    private RecorderPrefs() {
    }

    /**
     * The sample rate set for new recordings.
     */
    public static int getSampleRate(Context context) {
        return AppPrefs.INSTANCE.getSampleRate();
    }

    public static void saveSampleRate(Context context, int sampleRate) {
        AppPrefs.INSTANCE.setCachedSampleRate(sampleRate);
    }

    public static int getSavedSampleRate(Context context) {
        return AppPrefs.INSTANCE.getCachedSampleRate();
    }

    public static void saveSampleFile(Context context, String fileName) {
        AppPrefs.INSTANCE.setSampleFilename(fileName);
    }

    public static String getSampleFile(Context context) {
        return AppPrefs.INSTANCE.getSampleFilename();
    }

    public static void saveFrameCount(Context context, int count) {
        AppPrefs.INSTANCE.setCachedAacBufferCount(count);
    }

    public static int getFrameCount(Context context) {
        return AppPrefs.INSTANCE.getCachedAacBufferCount();
    }

    public static String getFormat(Context context) {
        return AppPrefs.INSTANCE.getAudioFormat();
    }
}
