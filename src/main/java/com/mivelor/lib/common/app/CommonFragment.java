/*
 * Base fragment that keeps a reference to its host activity for navigation and guarded toasts. It
 * holds an EventBus subscription from create to destroy, plus an optional permission observer.
 * Subclasses override initViews, initData and getRequiredPermissions. The static methods that take
 * a mask fill in defaults for omitted arguments, then call the matching instance method.
 */
package com.mivelor.lib.common.app;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.result.ActivityResultRegistry;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.AppConfig;
import app.util.AppEvent;
import app.dialog.ToastManager;


/**
 * A base fragment that runs initViews and initData in onPause, tracks a resumed flag and registers
 * itself with EventBus. It wires up a PermissionObserver when getRequiredPermissions is not empty.
 */
public class CommonFragment extends Fragment {

    public ContextMessages host;
    public PermissionObserver permissionObserver;

    public boolean resumed = false;

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // resumed is true only between onResume and the next onPause, and the init hooks run again
        // on every onPause.
        resumed = false;
        initialize();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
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

    public String[] getRequiredPermissions() {
        return new String[0];
    }

    public final boolean isUnavailable() {
        // If any of these conditions holds, the toast methods return without showing anything.
        // Checking first also stops requireContext from throwing on a detached fragment.
        return isRemoving() || isDetached() || !isAdded() || host == null || getActivity() == null;
    }

    /**
     * Both branches pass the same bundle on; when host is null the call does nothing.
     */
    public final void startActivity(Class activity, Bundle bundle, Transitions.Transition transition) {
        if (bundle == null) {
            if (host != null) {
                host.openActivity(activity, null, transition);
            }
        } else if (host != null) {
            host.openActivity(activity, bundle, transition);
        }
    }

    public final void showToastResource(int res, boolean longDuration) {
        if (isUnavailable()) {
            return;
        }
        ToastManager toaster = AppConfig.Companion.getToaster();
        Context context = requireContext();
        toaster.showResource(context, res, longDuration);
    }

    /**
     * Bit 2 of mask marks longDuration as omitted, which makes it false, so mask 2 with true still
     * shows a short toast. A non-null marker is refused.
     */
    public static /* synthetic */ void showToastResource$default(CommonFragment commonFragment, int res, boolean longDuration, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toast");
        }
        commonFragment.showToastResource(res, (mask & 2) != 0 ? false : longDuration);
    }

    public final void showToast(String message, boolean longDuration) {
        if (isUnavailable()) {
            return;
        }
        ToastManager toaster = AppConfig.Companion.getToaster();
        Context context = requireContext();
        toaster.show(context, message, longDuration);
    }

    /**
     * Same scheme as showToastResource$default, but for a text message.
     */
    public static /* synthetic */ void showMessage(CommonFragment commonFragment, String str, boolean longDuration, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toast");
        }
        commonFragment.showToast(str, (mask & 2) != 0 ? false : longDuration);
    }

    /**
     * Bit 2 nulls the bundle and bit 4 nulls the transition. With mask 6 the call becomes
     * startActivity(cls, null, null), which opens the activity with no extras.
     */
    public static /* synthetic */ void startActivityWithDefaults(CommonFragment commonFragment, Class cls, Bundle bundle, Transitions.Transition activityTransition, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startActivity");
        }
        if ((mask & 2) != 0) {
            bundle = null;
        }
        if ((mask & 4) != 0) {
            activityTransition = null;
        }
        commonFragment.startActivity(cls, bundle, activityTransition);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(AppEvent event) {
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // host stays null when the activity does not implement ContextMessages. That makes
        // isUnavailable true, so navigation and toasts do nothing.
        if (context instanceof ContextMessages) {
            this.host = (ContextMessages) context;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is paired with the unregister call in onDestroy, so the two must stay matched.
        EventBus.getDefault().register(this);
        String[] permissions = getRequiredPermissions();
        // With no permissions, permissionObserver stays null and onDestroy has nothing to remove.
        if (permissions.length == 0) {
            return;
        }
        PermissionObserver.Companion companion = PermissionObserver.Companion;
        // requireActivity throws when the fragment has no activity, so this step relies on
        // onCreate running while the fragment is attached.
        ActivityResultRegistry activityResultRegistry = requireActivity().getActivityResultRegistry();
        PermissionObserver observer = new PermissionObserver(activityResultRegistry, permissions);
        // Once added to the fragment's lifecycle, the observer's onCreate registers its launchers
        // with this fragment as the owner.
        getLifecycle().addObserver(observer);
        permissionObserver = observer;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        PermissionObserver permissionObserver = this.permissionObserver;
        if (permissionObserver != null) {
            getLifecycle().removeObserver(permissionObserver);
        }
        super.onDestroy();
    }

}
