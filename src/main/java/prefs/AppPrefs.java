/*
 * Reads and writes the app's saved settings and usage counters through the static Prefs key-value
 * store, with one key per value and a default returned when a key was never written. Enum settings
 * are stored by constant name and parsed back, falling back to a fixed constant when the name is
 * missing or unknown. The set of open days is stored as a single comma-joined string. A few
 * setters also copy the value into a static field, but every getter here reads the store, not
 * those fields.
 */
package prefs;

import com.pixplicity.easyprefs.library.Prefs;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import records.SortOrder;
import records.SortType;

import app.util.DeviceUtils;
import app.util.Theme;
import types.ItemType;

public final class AppPrefs {

    public static final AppPrefs instance = new AppPrefs();

    public static final AppPrefs INSTANCE = instance;

    /**
     * openCount, dailyOpenCount and recordingAppVersion only copy the last value set in this
     * process; they start at 0 and are never loaded from the store.
     */
    public static int openCount;

    public static int dailyOpenCount;

    public static int recordingAppVersion;


    public final int getOpenCount() {
        return Prefs.getInt("app_open_count", 0);
    }

    public final void setOpenCount(int n) {
        openCount = n;
        Prefs.putInt("app_open_count", n);
    }

    /**
     * Reads the key for today, so a day with no writes yet returns 0.
     */
    public final int getDailyOpenCount() {
        return Prefs.getInt(getDailyOpenKey(), 0);
    }

    public final void setDailyOpenCount(int n) {
        dailyOpenCount = n;
        Prefs.putInt(getDailyOpenKey(), n);
    }

    /**
     * Splitting with limit -1 keeps empty pieces, and the LinkedHashSet drops duplicates while
     * keeping first-seen order: "a,,a" becomes ["a", "", "a"] and then {"a", ""}.
     */
    public final Set getOpenDays() {
        String stored = Prefs.getString("app_open_days", "");
        Intrinsics.checkNotNullExpressionValue(stored, "getString(...)");

        return new LinkedHashSet(Arrays.asList(stored.split(",", -1)));
    }

    /**
     * A null set stores null under the key. Otherwise the members are joined with commas, so a
     * member must not contain a comma, because getOpenDays splits on commas.
     */
    public final void setOpenDays(Set set) {
        String value = null;
        if (set != null) {
            value = String.join(",", set);
        }
        Prefs.putString("app_open_days", value);
    }

    /**
     * Subtracts one from the set size; an empty stored string splits into one empty entry, so
     * nothing recorded gives 0.
     */
    public final int getOpenDayCount() {
        Set days = getOpenDays();
        return (days != null) ? days.size() - 1 : 1;
    }

    public final Theme getTheme() {
        return isUsingDarkMode() ? Theme.DARK : Theme.LIGHT;
    }

    public final String getAudioFormat() {
        String format = Prefs.getString("app_audio_format", "mp3");
        Intrinsics.checkNotNullExpressionValue(format, "getString(...)");
        return format;
    }

    public final int getCachedAacBufferCount() {
        return Prefs.getInt("app_cached_aac_buffer_count", 0);
    }

    /**
     * The default sample rate is 44100 Hz, both for this cached value and for getSampleRate.
     */
    public final int getCachedSampleRate() {
        return Prefs.getInt("app_cached_sample_rate", 44100);
    }

    /**
     * Builds the key from the current date in yyyyMMdd form, so each day keeps its own counter.
     * The date is read on every call, so a read and a later write can use different keys across
     * midnight.
     */
    public final String getDailyOpenKey() {
        return "app_open_count_" + DeviceUtils.formatNow("yyyyMMdd");
    }

    /**
     * Returns null when no folder name has been stored.
     */
    public final String getDefaultFolderName() {
        return Prefs.getString("app_default_folder_name", null);
    }

    public final boolean isExportedBefore() {
        return Prefs.getBoolean("app_has_exported_before", false);
    }

    /**
     * Copies the stored set into a new LinkedHashSet, so callers can change the result without
     * touching the store until they pass it to setIgnoredFiles.
     */
    public final Set getIgnoredFiles() {
        Set value = Prefs.getStringSet("app_ignored_files", new LinkedHashSet());
        Intrinsics.checkNotNullExpressionValue(value, "getStringSet(...)");
        return new LinkedHashSet(value);
    }

    public final int getPlaybackCount() {
        return Prefs.getInt("app_playback_count", 0);
    }

    public final String getRecentlyRecordName() {
        return Prefs.getString("app_recently_record_name", null);
    }

    /**
     * A missing key makes the not-null check throw, and an unknown name makes valueOf throw; both
     * are caught and return RECORD.
     */
    public final ItemType getRecordListMode() {
        try {
            String stored = Prefs.getString("app_record_list_mode", null);
            Intrinsics.checkNotNullExpressionValue(stored, "getString(...)");

            return ItemType.valueOf(stored);
        } catch (Exception e) {
            return ItemType.RECORD;
        }
    }

    /**
     * Parses the same way as getRecordListMode, defaulting to DESC.
     */
    public final SortOrder getRecordListOrder() {
        try {
            String stored = Prefs.getString("app_record_list_order", null);
            Intrinsics.checkNotNullExpressionValue(stored, "getString(...)");

            return SortOrder.valueOf(stored);
        } catch (Exception e) {
            return SortOrder.DESC;
        }
    }

    /**
     * Parses the same way, defaulting to DATETIME.
     */
    public final SortType getRecordListSort() {
        try {
            String stored = Prefs.getString("app_record_list_sort", null);
            Intrinsics.checkNotNullExpressionValue(stored, "getString(...)");

            return SortType.valueOf(stored);
        } catch (Exception e) {
            return SortType.DATETIME;
        }
    }

    public final int getRecordingAppVersion() {
        return Prefs.getInt("app_recording_app_version", 0);
    }

    /**
     * The default "invalid_sample_file" means no sample file has been stored; setSampleFilename
     * checks for the same string.
     */
    public final String getSampleFilename() {
        String stored = Prefs.getString("app_sample_filename", "invalid_sample_file");
        Intrinsics.checkNotNullExpressionValue(stored, "getString(...)");
        return stored;
    }

    public final int getSampleRate() {
        return Prefs.getInt("app_sample_rate", 44100);
    }

    public final boolean isShownVolumeBoosterHint() {
        return Prefs.getBoolean("app_shown_volume_booster_hint", false);
    }

    public final boolean isUseVolumeBooster() {
        return Prefs.getBoolean("app_use_volume_booster", false);
    }

    public final boolean isNotificationDialogShown() {
        return Prefs.getBoolean("app_notification_dialog_shown", false);
    }

    public final boolean isPositionHintShown() {
        return Prefs.getBoolean("app_position_hint_shown", false);
    }

    /**
     * Until a value is stored, this follows the device's current dark mode setting.
     */
    public final boolean isUsingDarkMode() {
        return Prefs.getBoolean("app_is_using_dark_mode", DeviceUtils.isDarkMode());
    }

    public final void setAudioFormat(String s) {
        Intrinsics.checkNotNullParameter(s, "value");
        Prefs.putString("app_audio_format", s);
    }

    public final void setCachedAacBufferCount(int n) {
        Prefs.putInt("app_cached_aac_buffer_count", n);
    }

    public final void setCachedSampleRate(int n) {
        Prefs.putInt("app_cached_sample_rate", n);
    }

    public final void setDefaultFolderName(String s) {
        Intrinsics.checkNotNullParameter(s, "name");
        Prefs.putString("app_default_folder_name", s);
    }

    public final void setHasExportedBefore(boolean value) {
        Prefs.putBoolean("app_has_exported_before", value);
    }

    public final void setIgnoredFiles(Set set) {
        Intrinsics.checkNotNullParameter(set, "value");
        Prefs.putStringSet("app_ignored_files", set);
    }

    public final void setInstallTimestamp(long timestamp) {
        Prefs.putLong("app_install_timestamp", timestamp);
    }

    public final void markNotificationDialogShown() {
        Prefs.putBoolean("app_notification_dialog_shown", true);
    }

    /**
     * Reads the count and writes it plus one; an unset count starts from 0, so the first call
     * stores 1.
     */
    public final void incrementPlaybackCount() {
        Prefs.putInt("app_playback_count", getPlaybackCount() + 1);
    }

    public final void setPositionHintShown(boolean value) {
        Prefs.putBoolean("app_position_hint_shown", value);
    }

    public final void setRecentlyRecordName(String name) {
        Prefs.putString("app_recently_record_name", name);
    }

    public final void setRecordListMode(ItemType mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        Prefs.putString("app_record_list_mode", mode.name());
    }

    public final void setRecordListOrder(SortOrder order) {
        Intrinsics.checkNotNullParameter(order, "order");
        Prefs.putString("app_record_list_order", order.name());
    }

    public final void setRecordListSort(SortType sort) {
        Intrinsics.checkNotNullParameter(sort, "sort");
        Prefs.putString("app_record_list_sort", sort.name());
    }

    public final void setRecordingAppVersion(int n) {
        recordingAppVersion = n;
        Prefs.putInt("app_recording_app_version", n);
    }

    /**
     * Also records the current version code, or 0 when given the "invalid_sample_file" name, so
     * setting that name resets the recording version to 0.
     */
    public final void setSampleFilename(String s) {
        Intrinsics.checkNotNullParameter(s, "value");
        Prefs.putString("app_sample_filename", s);
        setRecordingAppVersion(Intrinsics.areEqual(s, "invalid_sample_file") ? 0 : DeviceUtils.getVersionCode());
    }

    public final void setSampleRate(int n) {
        Prefs.putInt("app_sample_rate", n);
    }

    public final void setShownVolumeBoosterHint(boolean value) {
        Prefs.putBoolean("app_shown_volume_booster_hint", value);
    }

    public final void setUseVolumeBooster(boolean value) {
        Prefs.putBoolean("app_use_volume_booster", value);
    }

    /**
     * Also stores a second flag as true on every call, even when dark mode is turned off.
     */
    public final void setUsingDarkMode(boolean value) {
        Prefs.putBoolean("app_is_using_dark_mode", value);
        Prefs.putBoolean("app_is_dark_mode_decided", true);
    }
}
