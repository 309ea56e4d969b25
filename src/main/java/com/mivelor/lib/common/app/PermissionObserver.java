package com.mivelor.lib.common.app;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.c_2;
import androidx.lifecycle.b_2;
import androidx.lifecycle.l_2;

import d.d_2;
import d.e_2;

import java.util.Map;

/**
 * When c runs, this registers the dialog and settings launchers. It calls onGranted after either
 * result, without checking what was granted.
 */
public final class PermissionObserver implements b_2 {

    public static final Companion Companion = new Companion();
    public static final IllegalStateException notRegisteredError = new IllegalStateException("did you forget to register the required permissions?");

    public final ActivityResultRegistry registry;
    public final String[] permissions;
    public c_2 dialogLauncher;
    public c_2 settingLauncher;
    public mc.a_2 onGranted;

    public PermissionObserver(ActivityResultRegistry registry, String[] permissions) {
        this.registry = registry;
        this.permissions = permissions;
        // The default does nothing, so a result that arrives before a callback is set has no
        // effect.
        this.onGranted = NoOpCallback.instance;
    }

    public static final void onDialogResult(PermissionObserver observer, Map result) {
        observer.onGranted.a();
    }

    public static final void onSettingResult(PermissionObserver observer, androidx.activity.result.a_2 result) {
        observer.onGranted.a();
    }

    @Override
    public void c(l_2 owner) {
        // The launchers stay null until c runs with an owner.
        this.dialogLauncher = this.registry.i("KEY_DIALOG_LAUNCHER", owner, new d_2(),
                result -> onDialogResult(this, (Map) result));
        this.settingLauncher = this.registry.i("KEY_SETTING_LAUNCHER", owner, new e_2(),
                result -> onSettingResult(this, (androidx.activity.result.a_2) result));
    }

    public static final class Companion {

        public Companion() {
        }

    }

}
