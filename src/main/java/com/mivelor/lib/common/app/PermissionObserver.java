package com.mivelor.lib.common.app;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function0;

import java.util.Map;

/**
 * When onCreate runs, this registers the dialog and settings launchers. It calls onGranted after either
 * result, without checking what was granted.
 */
public final class PermissionObserver implements DefaultLifecycleObserver {

    public static final Companion Companion = new Companion();
    public static final IllegalStateException notRegisteredError = new IllegalStateException("did you forget to register the required permissions?");

    public final ActivityResultRegistry registry;
    public final String[] permissions;
    public ActivityResultLauncher dialogLauncher;
    public ActivityResultLauncher settingLauncher;
    public Function0 onGranted;

    public PermissionObserver(ActivityResultRegistry registry, String[] permissions) {
        this.registry = registry;
        this.permissions = permissions;
        // The default does nothing, so a result that arrives before a callback is set has no
        // effect.
        this.onGranted = NoOpCallback.instance;
    }

    public static final void onDialogResult(PermissionObserver observer, Map result) {
        observer.onGranted.invoke();
    }

    public static final void onSettingResult(PermissionObserver observer, ActivityResult result) {
        observer.onGranted.invoke();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // The launchers stay null until onCreate runs with an owner.
        // Keys of its own keep observers that share an activity's registry apart.
        this.dialogLauncher = this.registry.register("KEY_DIALOG_LAUNCHER" + hashCode(), owner, new ActivityResultContracts.RequestMultiplePermissions(),
                result -> onDialogResult(this, (Map) result));
        this.settingLauncher = this.registry.register("KEY_SETTING_LAUNCHER" + hashCode(), owner, new ActivityResultContracts.StartActivityForResult(),
                result -> onSettingResult(this, (ActivityResult) result));
    }

    public static final class Companion {

        public Companion() {
        }

    }

}
