/*
 * Holds process-wide UI settings in one AppConfig: the context, highlight color, typefaces by
 * weight, colors by theme mode, transition and locale. AppConfigBuilder.build publishes that
 * object, sets up the Prefs store and may register an AppHandler. Callers must run build before
 * getInstance or getContext, because both throw while their value is unset. The same object also
 * debounces repeated actions. throttle and throttleActivity share lastCheckTime, and throttle
 * clears lastActivity, so each check affects the other.
 */
package app;

import android.content.Context;
import android.graphics.Typeface;

import com.pixplicity.easyprefs.library.Prefs;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.AppHandler;
import app.dialog.ToastManager;
import app.util.FontWeight;
import app.util.ThemeMode;

public final class AppConfig {

    public static final Companion Companion = new Companion(null);
    /**
     * One ToastManager shared by every AppConfig object, exposed through Companion.getToaster.
     */
    public static final ToastManager toaster = new ToastManager();
    public static AppConfig instance;
    /**
     * Maps ThemeMode to the color resource id given to the builder; the ids are stored as given
     * and not resolved to colors.
     */
    public final Map colors = new LinkedHashMap();
    /**
     * Maps FontWeight to a loaded Typeface; a weight whose font failed to load has no entry.
     */
    public final Map fonts = new LinkedHashMap();
    public Context context;
    public com.mivelor.lib.common.app.Transitions.Transition transition;
    public int highlightColor;
    /**
     * Time in milliseconds of the last call a throttle method accepted; it starts at 0.
     */
    public long lastCheckTime;
    /**
     * Activity class of the last accepted throttleActivity call; throttle sets it back to null
     * when it accepts a call.
     */
    public Class<?> lastActivity;
    public Locale locale;

    public AppConfig() {
        this.transition = com.mivelor.lib.common.app.Transitions.Transition.SLIDE;
    }

    public static AppConfig getInstance() {
        return Companion.getInstance();
    }

    /**
     * Throws an uninitialized-property exception rather than returning null when build has not set
     * the context.
     */
    public final Context getContext() {
        Context context = this.context;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            context = null;
        }
        return context;
    }

    public final com.mivelor.lib.common.app.Transitions.Transition getTransition() {
        return this.transition;
    }

    public final int getHighlightColor() {
        return this.highlightColor;
    }

    public final Locale getLocale() {
        return this.locale;
    }

    /**
     * Returns null for a weight that was never registered or whose font resource did not load.
     */
    public final Typeface getTypeface(FontWeight font) {
        Intrinsics.checkNotNullParameter(font, "font");
        return (Typeface) this.fonts.get(font);
    }

    // true when called again within the interval of the last accepted call
    public final boolean throttle(long interval) {
        long now = System.currentTimeMillis();

        // Math.abs treats a clock that moved backwards like one that moved forward by the same
        // amount. Rejected calls do not move the reference time. With interval 320 and an accepted
        // call at 1000, a call at 1200 returns true, and a call at 1400 returns false and becomes
        // the new reference.
        if (Math.abs(now - this.lastCheckTime) < interval) {
            return true;
        }

        this.lastCheckTime = now;
        this.lastActivity = null;

        return false;
    }

    /**
     * Returns true only for the same class within the interval. A different class is accepted at
     * once and replaces lastActivity, so calls that alternate between two classes are never
     * throttled.
     */
    public final boolean throttleActivity(Class cls, long interval) {
        Intrinsics.checkNotNullParameter(cls, "activity");

        long now = System.currentTimeMillis();

        if (Math.abs(now - this.lastCheckTime) < interval && Intrinsics.areEqual(this.lastActivity, cls)) {
            return true;
        }

        this.lastCheckTime = now;
        this.lastActivity = cls;

        return false;
    }

    /**
     * When bit 1 of mask is set, the passed interval is replaced by 320 ms; obj is not used.
     */
    public static boolean throttleDefault(AppConfig appConfig, long interval, int mask, Object obj) {
        if ((mask & 1) != 0) {
            interval = 320;
        }

        return appConfig.throttle(interval);
    }

    /**
     * When bit 2 of mask is set, the passed interval is replaced by 320 ms; other bits and obj are
     * ignored.
     */
    public static boolean throttleActivityDefault(AppConfig appConfig, Class cls, long interval, int mask, Object obj) {
        if ((mask & 2) != 0) {
            interval = 320;
        }

        return appConfig.throttleActivity(cls, interval);
    }

    /**
     * Collects settings through fluent setters that return the builder; build then creates and
     * publishes a new AppConfig, and calling build again replaces the published instance.
     */
    public static final class AppConfigBuilder {

        public final Map colors = new LinkedHashMap();
        public final Map fonts = new LinkedHashMap();
        public Context context;
        public com.mivelor.lib.common.app.Transitions.Transition transition;
        public AppHandler handler;

        /**
         * Null until setHighlightColor runs; build throws if it is still null.
         */
        public Integer highlightColor;
        /**
         * Left null unless assigned directly; build copies it as it is.
         */
        public Locale locale;

        public AppConfigBuilder() {
            this.transition = com.mivelor.lib.common.app.Transitions.Transition.SLIDE;
        }

        public final void build() {
            AppConfig appConfig = new AppConfig();
            Context context = this.context;
            if (context == null) {
                throw new IllegalStateException("forget to set application context?");
            }

            AppConfig.access$setContext$p(appConfig, context);

            Integer num = this.highlightColor;
            if (num == null) {
                throw new IllegalStateException("forget to set highlight color?");
            }
            AppConfig.access$setHighlightColor$p(appConfig, num);

            for (Map.Entry entry : (Set<Map.Entry>) this.fonts.entrySet()) {
                FontWeight font = (FontWeight) entry.getKey();
                int fontResId = (Integer) entry.getValue();
                // Fonts are loaded here with the builder's context; a null Typeface is skipped
                // rather than stored.
                Typeface typeface = androidx.core.content.res.ResourcesCompat.getFont(context, fontResId);
                if (typeface != null) {
                    AppConfig.access$getFonts$p(appConfig).put(font, typeface);
                }
            }

            for (Map.Entry entry : (Set<Map.Entry>) this.colors.entrySet()) {
                ThemeMode color = (ThemeMode) entry.getKey();
                int colorResId = (Integer) entry.getValue();
                AppConfig.access$getColors$p(appConfig).put(color, Integer.valueOf(colorResId));
            }

            AppConfig.access$setTransition$p(appConfig, this.transition);
            AppConfig.access$setLocale$p(appConfig, this.locale);
            // The instance must be published before the Prefs setup below, because that setup
            // reads the context through access$getInstance$cp.
            AppConfig.access$setInstance$cp(appConfig);

            // Sets up the Prefs store in mode 0 (private), with the package name as the prefs name
            // and default shared preference use turned on.
            Prefs.Builder builder = new Prefs.Builder();
            Prefs.Builder withContext = builder
                .setContext(AppConfig.access$getInstance$cp().getContext())
                .setMode(0);

            Prefs.Builder withName = withContext
                .setPrefsName(AppConfig.access$getInstance$cp().getContext().getPackageName());

            withName.setUseDefaultSharedPreference(true).build();

            AppHandler handler = this.handler;
            // Registers the handler only when none is registered yet, so a later build cannot
            // replace the first handler.
            if (handler != null && AppHandler.Companion.getInstance() == null) {
                AppHandler.Companion.setInstance(handler);
            }
        }

        public final AppConfigBuilder setContext(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
            return this;
        }

        public final AppConfigBuilder setTransition(com.mivelor.lib.common.app.Transitions.Transition transition) {
            Intrinsics.checkNotNullParameter(transition, "transition");
            this.transition = transition;
            return this;
        }

        public final AppConfigBuilder setHighlightColor(int colorResId) {
            this.highlightColor = colorResId;
            return this;
        }

        public final AppConfigBuilder setColor(ThemeMode color, int colorResId) {
            Intrinsics.checkNotNullParameter(color, "color");
            this.colors.put(color, colorResId);
            return this;
        }

        public final AppConfigBuilder setFont(FontWeight font, int fontResId) {
            Intrinsics.checkNotNullParameter(font, "font");
            this.fonts.put(font, fontResId);
            return this;
        }

    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Throws when build has not yet published an instance.
         */
        public final AppConfig getInstance() {
            AppConfig appConfig = AppConfig.access$getInstance$cp();
            if (appConfig == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
                appConfig = null;
            }
            return appConfig;
        }

        public final ToastManager getToaster() {
            return AppConfig.access$getToaster$cp();
        }

    }

    /**
     * Static accessors that the builder and companion use to read and write AppConfig fields and
     * the static instance.
     */
    public static final AppConfig access$getInstance$cp() {
        return instance;
    }

    public static final Map access$getColors$p(AppConfig appConfig) {
        return appConfig.colors;
    }

    public static final ToastManager access$getToaster$cp() {
        return toaster;
    }

    public static final Map access$getFonts$p(AppConfig appConfig) {
        return appConfig.fonts;
    }

    public static final void access$setContext$p(AppConfig appConfig, Context context) {
        appConfig.context = context;
    }

    public static final void access$setHighlightColor$p(AppConfig appConfig, int n) {
        appConfig.highlightColor = n;
    }

    public static final void access$setInstance$cp(AppConfig appConfig) {
        instance = appConfig;
    }

    public static final void access$setTransition$p(AppConfig appConfig, com.mivelor.lib.common.app.Transitions.Transition transition) {
        appConfig.transition = transition;
    }

    public static final void access$setLocale$p(AppConfig appConfig, Locale locale) {
        appConfig.locale = locale;
    }
}
