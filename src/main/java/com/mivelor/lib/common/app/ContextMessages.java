package com.mivelor.lib.common.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.AppConfig;
import app.util.AppEvent;
import app.util.Theme;
import app.util.TransitionHelper;

/**
 * Base of every screen: system bars, back handling, toasts, opening other screens with the
 * app's transition, screen tracking and EventBus registration (so subclasses only declare their
 * {@code @Subscribe} methods).
 */
public abstract class ContextMessages extends AppCompatActivity {

    public boolean transparentStatusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onNavigateBack();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Never posted; it gives every registered screen at least one subscriber method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(AppEvent event) {
    }

    /**
     * Paints status and navigation bars with the colour resource; a dark theme gets light icons.
     */
    public void applyTheme(Theme theme, int barColorRes) {
        int color = ContextCompat.getColor(this, barColorRes);
        setBarColor(color);
        Window window = getWindow();
        window.setNavigationBarColor(color);
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(theme == Theme.LIGHT);
        controller.setAppearanceLightNavigationBars(theme == Theme.LIGHT);
    }

    public void setBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public boolean isTransparentStatusBar() {
        return transparentStatusBar;
    }

    public void setTransparentStatusBar(boolean transparent) {
        this.transparentStatusBar = transparent;
    }

    /**
     * Back from the system or a titlebar. Subclasses override it to close their own layers first.
     */
    public void onNavigateBack() {
        finish();
        TransitionHelper.applyTransition(this, AppConfig.Companion.getInstance().getTransition());
    }

    public final boolean isInvalidState() {
        return isFinishing() || isDestroyed();
    }

    public void trackScreen(String screen) {
    }

    public final void showMessage(int res) {
        showMessage(res, false);
    }

    /**
     * isShort false gives a long toast.
     */
    public final void showMessage(int res, boolean isShort) {
        if (isInvalidState()) {
            return;
        }
        AppConfig.Companion.getToaster().showResource(this, res, isShort);
    }

    /**
     * Shows a text as a long toast.
     */
    public final void showMessage(String message) {
        if (isInvalidState()) {
            return;
        }
        AppConfig.Companion.getToaster().show(this, message, false);
    }

    /**
     * Bit 2 of mask leaves isShort at its default, false.
     */
    public static void showMessageDefault(ContextMessages activity, int res, boolean isShort, int mask, Object marker) {
        activity.showMessage(res, (mask & 2) == 0 && isShort);
    }

    /**
     * Starts the activity with the bundle as extras; a null transition uses the app's one.
     */
    public final void openActivity(Class<?> cls, Bundle bundle, Transitions.Transition transition) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        TransitionHelper.applyTransition(this, transition != null ? transition : AppConfig.Companion.getInstance().getTransition());
    }

    /**
     * Bit 2 of mask drops the bundle.
     */
    public static void startActivityWithDefaults(ContextMessages activity, Class<?> cls, Bundle bundle, int mask, Object marker) {
        activity.openActivity(cls, (mask & 2) != 0 ? null : bundle, null);
    }
}
