/*
 * Shows toasts on the main thread. Each new toast replaces any toast shown before, and a repeat of
 * the last message is dropped while the previous toast would still be on screen. show records the
 * message, the time and the interval, then posts work that cancels and forgets the tracked toasts
 * before showing and tracking the new one.
 */
package app.dialog;

import android.content.Context;
import android.widget.Toast;

import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.util.DeviceUtils;

public final class ToastManager {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public String lastMessage;
    public long lastShownAt;
    public long minInterval;
    /**
     * Holds the toasts shown so far, which the posted work cancels before each new toast. A
     * CopyOnWriteArrayList lets that iteration run without ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<Toast> toasts = new CopyOnWriteArrayList<>();

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    public final void showResource(final Context context, int resId, final boolean isShort) {
        String string = context.getString(resId);
        show(context, string, isShort);
    }

    /**
     * Default-argument bridge: bit 4 of mask means isShort was omitted, so it becomes false and a
     * long toast is shown.
     */
    public static void showResource$default(ToastManager toastManager, Context context, int resId, boolean isShort, int mask, Object marker) {
        if ((mask & 4) != 0) {
            isShort = false;
        }
        toastManager.showResource(context, resId, isShort);
    }

    public final void show(final Context context, final String message, final boolean isShort) {
        long currentTimeMillis = System.currentTimeMillis();
        // Ignore the same message again within its display interval
        if (Objects.equals(message, this.lastMessage) && Math.abs(currentTimeMillis - this.lastShownAt) < this.minInterval) {
            return;
        }
        this.lastMessage = message;
        this.lastShownAt = currentTimeMillis;
        // For example, the same message 1.5 s after a short toast is dropped, while 2.5 s later it
        // is shown. Math.abs measures the gap even if the clock moved backwards.
        this.minInterval = isShort ? 2000L : 3500L;
        DeviceUtils.launchMain(new Function0() {
            public final void perform() {
                // Cancelling every tracked toast first leaves only the newest message on screen.
                Iterator<Toast> it = ToastManager.this.toasts.iterator();
                while (it.hasNext()) {
                    it.next().cancel();
                }
                ToastManager.this.toasts.clear();
                Toast toast = Toast.makeText(context, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                toast.show();
                ToastManager.this.toasts.add(toast);
            }

            @Override
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }
        });
    }
}
