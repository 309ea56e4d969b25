/*
 * Asks the widget provider to redraw all its instances by broadcasting a widget update, optionally
 * with extras; reset adds the flag that makes the provider show a native-code error toast. It
 * relies on the shared component and intent in WidgetController, creating them when the provider
 * has not published them yet.
 */
package com.mivelor.voicerecorder.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class WidgetUpdater {

    public static void reset(@NonNull Context context) {
        Bundle bundle = new Bundle();
        // The key is whatever RecorderWidget.ensureIntents last published.
        bundle.putBoolean(WidgetController.Companion.getSharedExtraKey(), true);
        sendUpdate(context, bundle);
    }

    public static void sendUpdate(@NonNull Context context, @Nullable Bundle bundle) {
        if (WidgetController.Companion.getSharedComponent() == null) {
            WidgetController.Companion.setSharedComponent(new ComponentName(context, RecorderWidget.class));
        }
        if (WidgetController.Companion.getSharedIntent() == null) {
            WidgetController.Companion.setSharedIntent(new Intent(context, RecorderWidget.class));
        }
        ComponentName comp = WidgetController.Companion.getSharedComponent();
        Intent intent = WidgetController.Companion.getSharedIntent();
        if (comp != null && intent != null) {
            // The one shared Intent is changed in place, so extras put by an earlier call stay on
            // it for later broadcasts.
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            // RecorderWidget.onReceive recomputes this array and overwrites it before dispatching
            // the update.
            int[] ids = mgr.getAppWidgetIds(comp);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }

    public static void update(@NonNull Context context) {
        sendUpdate(context, null);
    }
}
