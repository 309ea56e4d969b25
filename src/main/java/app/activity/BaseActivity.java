/*
 * Base activity that wires app-wide services and window state into every screen built on
 * ContextMessages. The constructor pulls the shared DataStores and Tracker from the RecorderApp
 * companion, so the application object must be set up before any subclass is created. onCreate
 * sets the system bar color. onPostCreate publishes the starting layout mode, and the multi-window
 * callbacks publish each later change as a ModeChangeEvent through setWindowMode. Focus changes
 * are posted as FocusChangeEvent, and registerUriPicker links the document-tree picker to
 * deliverPickedUri.
 */
package app.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.documentfile.provider.DocumentFile;

import com.mivelor.lib.common.app.ContextMessages;
import com.mivelor.lib.common.app.Transitions;
import com.mivelor.voicerecorder.RecorderApp;

import res.ColorRes;
import app.LayoutMode;
import res.StringRes;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import events.FocusChangeEvent;
import events.ModeChangeEvent;

import analytics.Analytics;
import records.DataStores;
import tracking.Tracker;

import app.util.DeviceUtils;
import app.util.TransitionHelper;

public abstract class BaseActivity extends ContextMessages {

    /**
     * Taken from the application companion when the activity is constructed, so every activity
     * shares the same instance.
     */
    public final Tracker tracker;

    public final DataStores recorderStore;
    /**
     * Records the last value passed to either multi-window callback; isSplitScreen asks the
     * platform directly and does not read this field.
     */
    public boolean multiWindowMode;

    public BaseActivity() {
        RecorderApp.Companion companion = RecorderApp.companion;
        this.recorderStore = companion.getDataStores();
        this.tracker = companion.getTracker();
    }

    public final Tracker getTracker() {
        return this.tracker;
    }

    public final DataStores getRecorderStore() {
        return this.recorderStore;
    }

    public final boolean isSplitScreen() {
        return isInMultiWindowMode();
    }

    /**
     * Subclasses may override this to react to layout changes; the base version only broadcasts
     * the mode.
     */
    public void setWindowMode(LayoutMode layoutMode) {
        DeviceUtils.postEvent(new ModeChangeEvent(layoutMode));
    }

    /**
     * Finishes and then relaunches with the same intent, which recreates the screen from scratch;
     * the fade is applied after both calls so it covers this switch.
     */
    public final void restartActivity() {
        finish();
        startActivity(getIntent());
        TransitionHelper.applyTransition(this, Transitions.Transition.FADE);
    }

    /**
     * Android requires this to be called before the activity reaches STARTED, for example during
     * construction or onCreate; the returned launcher opens the system folder picker, and its
     * result goes to deliverPickedUri.
     */
    public final ActivityResultLauncher registerUriPicker(final Function1<DocumentFile, Unit> callback) {
        ActivityResultLauncher launcher = registerForActivityResult(
                new ActivityResultContracts.OpenDocumentTree(),
                result -> deliverPickedUri(BaseActivity.this, callback, (Uri) result)
        );
        return launcher;
    }

    /**
     * A null uri returns with no message and no callback. Any other uri reaches the callback only
     * if fromTreeUri returns non-null and canWrite() is true; otherwise the pick-failed message is shown.
     */
    public static final void deliverPickedUri(BaseActivity activity, Function1<DocumentFile, Unit> callback, Uri uri) {
        if (uri == null) {
            return;
        }
        // A uri the user picked but cannot write to, or one fromTreeUri cannot wrap, falls through
        // to the failure message instead of the callback.
        DocumentFile picked = DocumentFile.fromTreeUri(activity, uri);
        if (picked != null && picked.canWrite()) {
            callback.invoke(picked);
            return;
        }
        ContextMessages.showMessageDefault(activity, StringRes.pickFailed, false, 2, null);
    }

    /**
     * Every value is turned into a string with toString(), so values must be non-null; for
     * example, {"id": 7} reaches the new activity as the extra "id" = "7".
     */
    public final void startActivityWithParams(Class<?> activity, Map<String, ?> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue().toString());
        }

        openActivity(activity, bundle, null);
    }

    @Override
    public void trackScreen(String view) {
        Analytics.INSTANCE.logScreen(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarColor(DeviceUtils.getColor(this, ColorRes.systemBar));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sends the starting mode once creation finishes, since the multi-window callbacks below
        // fire only when the mode changes later.
        setWindowMode(isSplitScreen() ? LayoutMode.SPLIT : LayoutMode.SINGLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DeviceUtils.postEvent(new FocusChangeEvent(hasFocus));
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        multiWindowMode = isInMultiWindowMode;
        RecorderApp.companion.setCrashReporting(isInMultiWindowMode);
        setWindowMode(isInMultiWindowMode ? LayoutMode.SPLIT : LayoutMode.SINGLE);
    }

    /**
     * Does the same updates as the single-argument overload, so the field, crash reporting and
     * posted mode stay in step whichever variant the platform calls.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration config) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, config);
        multiWindowMode = isInMultiWindowMode;
        RecorderApp.companion.setCrashReporting(isInMultiWindowMode);
        setWindowMode(isInMultiWindowMode ? LayoutMode.SPLIT : LayoutMode.SINGLE);
    }
}
