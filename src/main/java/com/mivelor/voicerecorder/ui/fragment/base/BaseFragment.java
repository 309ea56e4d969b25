/*
 * Base for the app's fragments that keeps each one told of its layout mode and reports each resume
 * as a screen view. The mode reaches the onLayoutModeChanged hook three ways: from the platform's
 * multi-window callback, once when the view is created, and from a ModeChangeEvent posted on
 * EventBus. Subclasses react through that one hook.
 */
package com.mivelor.voicerecorder.ui.fragment.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.activity.BaseActivity;
import analytics.Analytics;
import app.LayoutMode;
import com.mivelor.lib.common.app.CommonFragment;
import com.mivelor.voicerecorder.RecorderApp;
import events.ModeChangeEvent;
import records.DataStores;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends CommonFragment {

    /**
     * Fetched from the application companion when the fragment object is constructed, so it is set
     * before any lifecycle callback runs.
     */
    public final DataStores store = RecorderApp.companion.getDataStores();

    public boolean splitMode;

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        splitMode = isInMultiWindowMode;
        onLayoutModeChanged(isInMultiWindowMode ? LayoutMode.SPLIT : LayoutMode.SINGLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is the runtime subclass's simple name, so each concrete fragment reports
        // under its own class name.
        Analytics.instance.trackScreen(getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gives the new view its starting mode, since onMultiWindowModeChanged only fires when the
        // mode changes.
        onLayoutModeChanged(isSplitMode() ? LayoutMode.SPLIT : LayoutMode.SINGLE);
    }

    public final DataStores getStore() {
        return store;
    }

    /**
     * The host BaseActivity's answer wins. Otherwise this falls back to the last value given to
     * onMultiWindowModeChanged, which is false until it runs.
     */
    public final boolean isSplitMode() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isSplitScreen();
        } else {
            return splitMode;
        }
    }

    public void onLayoutModeChanged(@NonNull LayoutMode mode) {

    }

    public final void startActivityWithParams(@NonNull Class<?> activity, @NonNull Map<String, ?> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            String key = entry.getKey();
            // Every value is stored as its toString() text, so the started activity reads strings
            // only; a null value throws NullPointerException here.
            String value = entry.getValue().toString();
            bundle.putString(key, value);
        }
        startActivity(activity, bundle, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NonNull ModeChangeEvent event) {
        // Lets an app-wide mode change reach the fragment through the same hook as the
        // multi-window callback.
        onLayoutModeChanged(event.getMode());
    }
}
