package com.mivelor.lib.common.app;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.result.ActivityResultRegistry;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.ThreadMode;

import app.AppConfig;
import app.util.AppEvent;
import app.util.Toaster;

import yd.c_2;
import yd.m_2;

/**
 * A base fragment that runs initViews and initData in K0, tracks a resumed flag and registers
 * itself with c_2. It wires up a PermissionObserver when getRequiredPermissions is not empty.
 */
public class CommonFragment extends Fragment {

    public ContextMessages host;
    public PermissionObserver permissionObserver;

    public boolean resumed = false;

    @Override // androidx.fragment.app.Fragment
    public void K0() {
        super.K0();
        // resumed is true only between P0 and the next K0, and the init hooks run again on every
        // K0.
        resumed = false;
        initialize();
    }

    @Override // androidx.fragment.app.Fragment
    public void P0() {
        super.P0();
        resumed = true;
    }

    public final void initialize() {
        initViews();
        initData();
    }

    public void initViews() {
    }

    public void initData() {
    }

    public final boolean isResumed() {
        return resumed;
    }

    public String[] getRequiredPermissions() {
        return new String[0];
    }

    public final boolean isUnavailable() {
        // Toasts are dropped whenever this is true, which includes the case where no
        // ContextMessages host was attached.
        return k0() || e0() || !d0() || host == null || u() == null;
    }

    public final void startActivity(Class activity, Bundle bundle, ContextMessages.ActivityTransition transition) {
        // A null bundle goes through openActivity. Without a host, both paths do nothing.
        if (bundle == null) {
            if (host != null) {
                host.openActivity(activity, transition);
            }
        } else if (host != null) {
            host.openActivityWithBundle(activity, bundle, transition);
        }
    }

    public final void showToastResource(int res, boolean longDuration) {
        if (isUnavailable()) {
            return;
        }
        Toaster toaster = AppConfig.Companion.getToaster();
        Context context = x1();
        toaster.showResource(context, res, longDuration);
    }

    /**
     * Default-argument bridge: bit 2 of mask means longDuration was omitted, so it is taken as
     * false. Any non-null marker throws.
     */
    public static /* synthetic */ void showToastResourceWithDefaults(CommonFragment commonFragment, int res, boolean longDuration, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toast");
        }
        commonFragment.showToastResource(res, (mask & 2) != 0 ? false : longDuration);
    }

    public final void showToast(String message, boolean longDuration) {
        if (isUnavailable()) {
            return;
        }
        Toaster toaster = AppConfig.Companion.getToaster();
        Context context = x1();
        toaster.showMessage(context, message, longDuration);
    }

    public static /* synthetic */ void showToastWithDefaults(CommonFragment commonFragment, String str, boolean longDuration, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toast");
        }
        commonFragment.showToast(str, (mask & 2) != 0 ? false : longDuration);
    }

    public static /* synthetic */ void startActivityWithDefaults(CommonFragment commonFragment, Class cls, Bundle bundle, ContextMessages.ActivityTransition activityTransition, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startActivity");
        }
        // Bit 2 drops the bundle and bit 4 drops the transition, and each one becomes null.
        if ((mask & 2) != 0) {
            bundle = null;
        }
        if ((mask & 4) != 0) {
            activityTransition = null;
        }
        commonFragment.startActivity(cls, bundle, activityTransition);
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(AppEvent event) {
    }

    @Override // androidx.fragment.app.Fragment
    public void r0(Context context) {
        super.r0(context);
        // host is set only when the context implements ContextMessages. Otherwise it stays null.
        if (context instanceof ContextMessages) {
            this.host = (ContextMessages) context;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void u0(Bundle savedInstanceState) {
        super.u0(savedInstanceState);
        // This is paired with the q call in z0, so the two must stay matched.
        c_2.c().o(this);
        String[] permissions = getRequiredPermissions();
        // With no permissions, permissionObserver stays null and z0 has nothing to remove.
        if (permissions.length == 0) {
            return;
        }
        PermissionObserver.Companion companion = PermissionObserver.Companion;
        ActivityResultRegistry activityResultRegistry = w1().q();
        PermissionObserver observer = new PermissionObserver(activityResultRegistry, permissions);
        y().a(observer);
        permissionObserver = observer;
    }

    @Override // androidx.fragment.app.Fragment
    public void z0() {
        c_2.c().q(this);
        PermissionObserver permissionObserver = this.permissionObserver;
        if (permissionObserver != null) {
            y().c(permissionObserver);
        }
        super.z0();
    }

}
