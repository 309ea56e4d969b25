/*
 * Holds helpers for debounced clicks, delayed main-thread tasks and the current time-zone offset.
 * A safe click disables the view and schedules EnableViewTask 320 ms later on the main looper. It
 * then runs the callback, so taps that arrive while the view is disabled are dropped.
 */
package util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;
import java.util.TimeZone;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewUtils {
    public static final void setSafeClickListener(ViewGroup view, Function0 callback) {
        Intrinsics.checkNotNull(view, "<this>");
        Intrinsics.checkNotNull(callback, "callback");
        view.setOnClickListener((v) -> onSafeClick(view, callback, v));
    }

    public static final void onSafeClick(View view, Function0 callback, View clicked) {
        Intrinsics.checkNotNull(view, "$this_setOnSafeClickListener");
        Intrinsics.checkNotNull(callback, "$callback");
        Intrinsics.checkNotNull(view, "<this>");
        view.setEnabled(false);
        postDelayed(320L, new EnableViewTask(view));
        // The re-enable is posted before the callback runs, so the view still comes back even if
        // the callback throws.
        callback.invoke();
    }

    public static final void postDelayed(long delayInMillis, Function0 task) {
        Intrinsics.checkNotNull(task, "task");
        new Handler(Looper.getMainLooper()).postDelayed(() -> runTask(task), delayInMillis);
    }

    public static final void runTask(Function0 task) {
        Intrinsics.checkNotNull(task, "$task");
        task.invoke();
    }

    public static final double getTimezoneOffsetHours() {
        TimeZone tz = TimeZone.getDefault();
        int offsetMs = tz.getOffset(new Date().getTime());
        // getOffset includes daylight saving at the current instant. For example, an offset of
        // -16200000 ms gives -4.5 hours.
        double offsetHours = offsetMs / 3_600_000.0;
        return offsetHours;
    }
}
