/*
 * Application that sets up the global app state on creation. It configures themes and fonts,
 * enables analytics and crash reporting outside debug builds, records first-run and version data,
 * fixes the night mode, opens the database and builds the rating, feedback and boot components.
 * Shared state sits in static fields reached through the nested Companion, which AppBootCallback
 * also uses. The constructor registers the instance before onCreate, and getters for instance,
 * rater, feedback and session throw until their field is set.
 */
package com.mivelor.voicerecorder;

import analytics.Analytics;
import analytics.CrashReporter;
import analytics.DisplayMode;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import app.AppConfig;
import app.dialog.ToastManager;
import app.feedback.sync.ColorSet;
import app.feedback.sync.FeedbackSdk;
import app.util.DeviceUtils;
import app.util.FontWeight;
import app.util.Theme;
import app.util.ThemeMode;

import com.mivelor.lib.common.app.AppBooter;
import com.mivelor.lib.common.app.Transitions;
import com.mivelor.lib.rating.RatingCallbackFactory;
import com.mivelor.voicerecorder.data.model.DaoMaster;
import com.mivelor.voicerecorder.data.model.DaoSession;
import com.mivelor.voicerecorder.ui.activity.SplashActivity;

import export.RecordExporter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import prefs.AppPrefs;
import prefs.UserPrefs;
import prefs.VersionPrefs;

import records.DataStores;

import res.BuildFlags;
import res.ColorRes;
import res.DrawableRes;
import res.FontRes;
import res.StringRes;

import storage.DbOpenHelper;

import tracking.Tracker;

/**
 * Application holding the global app state.
 */
public final class RecorderApp extends Application {
    /**
     * Assigned only after the tables exist in onCreate; getDaoSession throws before that.
     */
    public DaoSession session;
    /**
     * Time of the last call that isThrottled let through; it starts at 0, so the first call always
     * passes.
     */
    public long lastCheckTime;

    public RecorderApp() {
        // Registering here makes getInstance work from construction on; before that it throws.
        RecorderApp.companion.setInstance(this);
    }

    /**
     * Forwards to the static fields; its getters for nullable fields throw
     * UninitializedPropertyAccessException naming the property when the field is still null.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean isRecreating() {
            return RecorderApp.isRecreating();
        }

        public final void setRater(RatingCallbackFactory rater) {
            RecorderApp.rater = rater;
        }

        public final void setSessionActive(boolean sessionActive) {
            RecorderApp.setSessionActive(sessionActive);
        }

        public final void setFirstLaunch(boolean firstLaunch) {
            RecorderApp.setFirstLaunch(firstLaunch);
        }

        public final Tracker getTracker() {
            return RecorderApp.getTracker();
        }

        public final void setRecreating(boolean recreating) {
            RecorderApp.setRecreating(recreating);
        }

        public final boolean isSessionActive() {
            return RecorderApp.isSessionActive();
        }

        public final boolean isFirstLaunch() {
            return RecorderApp.isFirstLaunch();
        }

        public final DataStores getDataStores() {
            return RecorderApp.getDataStores();
        }

        public final ToastManager getToastManager() {
            return RecorderApp.getToastManager();
        }

        public final void setFeedback(FeedbackSdk feedback) {
            RecorderApp.feedback = feedback;
        }

        public final boolean isCrashReporting() {
            return RecorderApp.isCrashReporting();
        }

        public final RecordExporter getExporter() {
            return RecorderApp.getExporter();
        }

        public final RatingCallbackFactory getRater() {
            // The null return after the throw call is never reached, because that call always
            // throws.
            RatingCallbackFactory rater = RecorderApp.rater;
            if (rater == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rater");
                return null;
            }
            return rater;
        }

        public final void setCrashReporting(boolean crashReporting) {
            RecorderApp.setCrashReporting(crashReporting);
        }

        public final FeedbackSdk getFeedback() {
            // Set by initFeedbackAndRating; AppBootCallback reads it on every foreground change,
            // so those changes must come after onCreate.
            FeedbackSdk feedback = RecorderApp.feedback;
            if (feedback == null) {
                Intrinsics.throwUninitializedPropertyAccessException("feedback");
                return null;
            }
            return feedback;
        }

        public final void setBooter(AppBooter booter) {
            RecorderApp.booter = booter;
        }

        public final RecorderApp getInstance() {
            RecorderApp instance = RecorderApp.instance;
            if (instance == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
                return null;
            }
            return instance;
        }

        public final void setInstance(RecorderApp instance) {
            RecorderApp.instance = instance;
        }

        /**
         * Nothing in the app sells a pro upgrade, so this is always false.
         */
        public final boolean isProUser() {
            return false;
        }
    }

    /**
     * Both names refer to the same Companion object.
     */
    public static final Companion companion = new Companion(null);
    public static final Companion Companion = companion;

    public static final Tracker tracker = new Tracker();
    public static final DataStores dataStores = new DataStores();
    /**
     * Read once when the class initializes, so a later change to AppConfig.toaster is not seen
     * here.
     */
    public static final ToastManager toastManager = AppConfig.toaster;
    public static final RecordExporter exporter = new RecordExporter();

    /**
     * These flags start false and the references start null until their setters run.
     */
    public static boolean recreating;
    public static boolean sessionActive;
    public static boolean firstLaunch;
    public static AppBooter booter;
    public static FeedbackSdk feedback;
    public static boolean crashReporting;
    public static RatingCallbackFactory rater;
    public static RecorderApp instance;

    public static final Tracker getTracker() {
        return tracker;
    }

    public static final DataStores getDataStores() {
        return dataStores;
    }

    public static final RecordExporter getExporter() {
        return exporter;
    }

    public static final boolean isSessionActive() {
        return sessionActive;
    }

    public static final ToastManager getToastManager() {
        return toastManager;
    }

    public static final boolean isFirstLaunch() {
        return firstLaunch;
    }

    public static final boolean isRecreating() {
        return recreating;
    }

    public static final boolean isCrashReporting() {
        return crashReporting;
    }

    public static final void setFirstLaunch(boolean firstLaunch) {
        RecorderApp.firstLaunch = firstLaunch;
    }

    public static final void setSessionActive(boolean sessionActive) {
        RecorderApp.sessionActive = sessionActive;
    }

    public static final void setRecreating(boolean recreating) {
        RecorderApp.recreating = recreating;
    }

    public static final void setCrashReporting(boolean crashReporting) {
        RecorderApp.crashReporting = crashReporting;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // LIGHT, REGULAR and MEDIUM all map to the regular font file, and SEMIBOLD and BOLD map to
        // the bold one, so the medium text views render with the regular font.
        AppConfig.AppConfigBuilder builder = new AppConfig.AppConfigBuilder()
                .setContext(getApplicationContext())
                .setHighlightColor(ColorRes.primary)
                .setColor(ThemeMode.LIGHT, ColorRes.themeLight)
                .setColor(ThemeMode.NORMAL, ColorRes.themeNormal)
                .setColor(ThemeMode.DARK, ColorRes.themeDark)
                .setFont(FontWeight.LIGHT, FontRes.regular)
                .setFont(FontWeight.REGULAR, FontRes.regular)
                .setFont(FontWeight.MEDIUM, FontRes.regular)
                .setFont(FontWeight.SEMIBOLD, FontRes.bold)
                .setFont(FontWeight.BOLD, FontRes.bold)
                .setTransition(Transitions.Transition.SLIDE);
        builder.build();

        // Both stay off in debug builds.
        CrashReporter.INSTANCE.setEnabled(!BuildFlags.INSTANCE.isDebug());
        Analytics.INSTANCE.setEnabled(!BuildFlags.INSTANCE.isDebug());
        Analytics.INSTANCE.addAnchor(Analytics.AnchorStore.Anchor.ANCHOR_FIRST_VERSION);
        Analytics.INSTANCE.addAnchor(Analytics.AnchorStore.Anchor.ANCHOR_PROPERTY_TEST);
        // A stored group id of 0 marks the first run; setting a random group id with a minimum of
        // 1 makes later launches take the else branch.
        boolean firstRun = UserPrefs.INSTANCE.getGroupId() == 0;
        if (firstRun) {
            UserPrefs.INSTANCE.setGroupId(DeviceUtils.randomInt(1, 1000));
            AppPrefs.INSTANCE.setInstallTimestamp(System.currentTimeMillis());
            // On the first run, the installed version, the current version and the first-version
            // anchor all get the running version code.
            int currentVersion = DeviceUtils.getVersionCode();
            VersionPrefs.INSTANCE.setInstalledVersion(currentVersion);
            VersionPrefs.INSTANCE.setCurrentVersion(currentVersion);
            Analytics.AnchorStore.instance.setAnchorValue(
                    Analytics.AnchorStore.Anchor.ANCHOR_FIRST_VERSION,
                    currentVersion
            );
        } else {
            // An existing user with no stored installed version gets a fixed version code as
            // installed, and the running code as current.
            if (VersionPrefs.INSTANCE.getInstalledVersion() == 0) {
                AppPrefs.INSTANCE.setInstallTimestamp(System.currentTimeMillis());
                VersionPrefs.INSTANCE.setInstalledVersion(20404);
                VersionPrefs.INSTANCE.setCurrentVersion(DeviceUtils.getVersionCode());
            }
            // On every non-first run the first-version anchor is read from the stored installed
            // version, as the first run set it.
            Analytics.AnchorStore.instance.setAnchorValue(
                    Analytics.AnchorStore.Anchor.ANCHOR_FIRST_VERSION,
                    VersionPrefs.INSTANCE.getInstalledVersion()
            );
        }
        // The system dark setting overwrites the stored flag on every launch, and night mode is
        // then forced on or off from it.
        AppPrefs.INSTANCE.setUsingDarkMode(DeviceUtils.isDarkMode());
        AppCompatDelegate.setDefaultNightMode(AppPrefs.INSTANCE.isUsingDarkMode() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        // This must come after the flag is written, because applyThemeDefault reads it.
        applyThemeDefault();

        if (firstRun) {
            // Only on the first run, with names like "mode_dark" or "time_format_24".
            Analytics.INSTANCE.logEvent(
                    "mode_" + (DeviceUtils.isDarkMode() ? "dark" : "light")
            );
            Analytics.INSTANCE.logEvent(
                    "time_format_" + (DeviceUtils.is24HourFormat(this) ? "24" : "12")
            );
        }

        DbOpenHelper helper = new DbOpenHelper(getApplicationContext(), "voice_recorder_db");
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        // Passing true creates only the tables that are missing, so an existing database keeps its
        // data.
        DaoMaster.createAllTables(db, true);
        DaoSession daoSession = new DaoMaster(db).newSession();
        session = daoSession;

        // Runs last, after the database session exists.
        initFeedbackAndRating();
    }

    public final void applyThemeDefault() {
        // Does nothing once a fixed cutoff date has passed.
        if (DeviceUtils.isPastDate("2023-03-31")) {
            return;
        }
        Analytics.AnchorStore.Anchor anchor = Analytics.AnchorStore.Anchor.ANCHOR_PROPERTY_TEST;
        // An anchor that already holds a value is kept, so the display mode recorded first stays
        // fixed.
        if (Analytics.AnchorStore.instance.get(anchor) != null) {
            return;
        }
        Analytics.AnchorStore.instance.setAnchorValue(
                anchor,
                AppPrefs.INSTANCE.isUsingDarkMode()
                        ? DisplayMode.MODE_DARK
                        : DisplayMode.MODE_LIGHT
        );
    }

    public final void initFeedbackAndRating() {
        // The rater needs at least 1 launch and 5 days and prompts at most 10 times, with the
        // regular font for titles and the bold font for body text.
        RecorderApp.companion.setRater(new RatingCallbackFactory.Builder()
                .setMinLaunches(1)
                .setMinDays(5)
                .setMaxPrompts(10)
                .setTheme(Theme.LIGHT)
                .setTitleFont(FontRes.regular)
                .setBodyFont(FontRes.bold)
                .setPrimaryColor(ColorRes.primary)
                .setAccentColor(ColorRes.accent)
                .build()
        );

        ColorSet colors = new ColorSet(
                ColorRes.feedbackHeader, ColorRes.feedbackHeader, ColorRes.feedbackHeaderText,
                ColorRes.feedbackBackground, ColorRes.feedbackTitle, ColorRes.feedbackBackground,
                ColorRes.themeDark, 0, ColorRes.feedbackAccent,
                ColorRes.feedbackBubble, ColorRes.feedbackBubbleText, ColorRes.feedbackBackground,
                ColorRes.themeNormal, ColorRes.feedbackText, ColorRes.themeNormal,
                ColorRes.themeDark, ColorRes.feedbackHint, ColorRes.feedbackDivider,
                ColorRes.feedbackHint
        );

        FeedbackSdk.Builder builder = new FeedbackSdk.Builder(getApplicationContext())
                .setName(getString(StringRes.appName))
                .setIcon(DrawableRes.appIcon)
                .setColors(colors);

        Context context = getApplicationContext();
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK is needed because the launch comes from the application context, not an
        // activity; the extra marks the launch as coming from a push.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_arg_from_push", true);

        // Feedback is set before the booter is built, since the booter's callback calls
        // getFeedback.
        RecorderApp.companion.setFeedback(builder.setIntent(intent)
                .setBucket("gs://feedback-bucket.example")
                .setPath("/user/feedback/")
                .setNotificationElements(
                        StringRes.feedbackNotificationTitle,
                        StringRes.feedbackNotificationText,
                        DrawableRes.notificationIcon
                )
                .setTransition(Transitions.Transition.SLIDE)
                .build()
        );
        RecorderApp.companion.setBooter(new AppBooter.Builder()
                .setListener(new AppBootCallback())
                .build()
        );

        tracker.init(this);
    }

    /**
     * Returns true when the previous accepted call was less than the given interval ago;
     * otherwise records the current time and returns false.
     */
    public final boolean isThrottled(long intervalMillis) {
        long now = System.currentTimeMillis();
        // Example with a 600 ms interval and a last accepted time of 10,000: a call at 10,300
        // gives 300<600, returns true and keeps 10,000; a call at 10,700 gives 700≥600, returns
        // false and stores 10,700. The absolute value also throttles when the clock moves back by
        // less than the interval.
        if (Math.abs(now - lastCheckTime) < intervalMillis) {
            return true;
        }
        lastCheckTime = now;
        return false;
    }

    /**
     * Uses the default 600 ms interval.
     */
    public final boolean isThrottled() {
        return isThrottled(600L);
    }

    public static boolean isThrottledDefault(RecorderApp app, long intervalMillis, int mask, Object emptyObject) {
        // When bit 1 of mask is set, the given interval is replaced by the 600 ms default; other
        // bits have no effect.
        if ((mask & 1) != 0) {
            intervalMillis = 600L;
        }
        return app.isThrottled(intervalMillis);
    }

    public final DaoSession getDaoSession() {
        // Throws until onCreate has opened the database and stored the session.
        DaoSession s = session;
        if (s == null) {
            Intrinsics.throwUninitializedPropertyAccessException("session");
            return null;
        }
        return s;
    }
}
