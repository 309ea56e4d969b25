/*
 * Saves the user's id, group id and issue flags in the Prefs store, copying some values into
 * static fields, and reports the id to Analytics. ensureUuid creates a random UUID only when none
 * is stored, and on each call passes the stored or new id to Analytics.setUserId.
 */
package prefs;

import com.pixplicity.easyprefs.library.Prefs;

import java.util.UUID;

import analytics.Analytics;

import kotlin.jvm.internal.Intrinsics;

public final class UserPrefs {

    public static final UserPrefs instance = new UserPrefs();

    public static final UserPrefs INSTANCE = instance;

    /**
     * Static copies set by the setters; the getters read the store, so these fields keep their
     * defaults until a setter runs in this process.
     */
    public static int groupId;
    public static String uuid;
    public static boolean encounterIssue;


    public final int getGroupId() {
        return Prefs.getInt("user_group_id", 0);
    }

    public final String getUuid() {
        return Prefs.getString("user_uuid", null);
    }

    public final void setGroupId(int n) {
        groupId = n;
        Prefs.putInt("user_group_id", n);
    }

    public final void setEncounterIssue(boolean value) {
        encounterIssue = value;
        Prefs.putBoolean("user_encounter_issue", value);
    }

    public final boolean getEncounterIssue() {
        return Prefs.getBoolean("user_encounter_issue", false);
    }

    /**
     * Marks that changing the playback speed failed on this device.
     */
    public final void setSpeedFailed(boolean value) {
        Prefs.putBoolean("user_speed_failed", value);
    }

    public final void setUuid(String s) {
        uuid = s;
        Prefs.putString("user_uuid", s);
    }

    // reuses the stored id, or creates and stores a new one
    public final void ensureUuid() {
        CharSequence storedUuid = getUuid();
        // An empty stored string counts as missing and is replaced with a new random UUID string.
        if (storedUuid == null || storedUuid.length() == 0) {
            String uuidStr = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(uuidStr, "toString(...)");

            setUuid(uuidStr);
            reportUser(uuidStr);
        } else {
            String uuidStr = getUuid();
            if (uuidStr != null) {
                reportUser(uuidStr);
            }
        }
    }

    /**
     * Passes the id straight to Analytics.setUserId.
     */
    public static final void reportUser(String id) {
        Analytics.setUserId(id);
    }
}
