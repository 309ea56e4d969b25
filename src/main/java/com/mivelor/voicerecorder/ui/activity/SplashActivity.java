/*
 * Runs the launch screen: it updates open counters, then checks that the app holds the
 * RECORD_AUDIO permission before moving on to MainActivity. If the launch gate from
 * getLaunchGate() is already ready, the check runs at once. Otherwise the gate is asked to load
 * while a chain of animations plays: spinner, bullets, icon, then title, ending in the same check.
 * A grant leads to proceedToMain, which waits on the gate and then starts MainActivity. A denial
 * shows a dialog in the bottom container that can re-ask, open system settings or abandon. The
 * boolean fields guard against requesting the permission twice or navigating twice.
 */
package com.mivelor.voicerecorder.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mivelor.lib.common.app.Transitions;

import ads.AdManager;
import ads.UnitCallback;
import ads.listeners.SimpleAnimatorListener;

import app.activity.ThemedActivity;
import analytics.Analytics;
import app.binding.ImageTextRowBinding;
import app.dialog.DialogView;
import app.dialog.SpinnerView;
import res.ColorRes;
import res.StringRes;
import app.util.DeviceUtils;
import app.util.TransitionHelper;
import app.util.ViewExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import prefs.AppPrefs;
import prefs.UserPrefs;
import prefs.VersionPrefs;

import java.util.Set;

/**
 * Suppresses the lint warning that Android raises for a custom splash screen activity.
 */
@SuppressLint("CustomSplashScreen")
public final class SplashActivity extends ThemedActivity {

    /**
     * Passed to requestPermissions. onRequestPermissionsResult treats any other code as an error.
     */
    private static final int PERMISSION_REQ_CODE = 9527;
    /**
     * Passed when opening the app-details settings screen. onActivityResult reacts only to this
     * code.
     */
    private static final int SETTINGS_REQ_CODE = 8868;

    public ImageTextRowBinding binding;
    public DialogView dialog;

    /**
     * True from requestPermission until the result callback clears it, so a second request while
     * the system prompt is open does nothing.
     */
    public boolean requestingPermission;
    /**
     * True while a denial dialog is shown. It blocks requestPermission and lets back press abandon
     * the app. The close actions and DialogRetryAction clear it.
     */
    public boolean permissionDenied;
    /**
     * Set on the first denial from the system's rationale answer. Once denyCount passes 1 while
     * this is still true, a further denial finishes the activity instead of showing another
     * dialog.
     */
    public boolean shouldShowRationale = true;
    /**
     * Copied from the launching intent and forwarded unchanged to MainActivity.
     */
    public boolean fromPush;
    /**
     * Set once proceedToMain commits, so later calls return before waiting on the gate a second
     * time.
     */
    public boolean navigating;

    /**
     * Counts denials since the last grant. A grant resets it to 0.
     */
    public int denyCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ImageTextRowBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Defaults to false when the extra is absent.
        fromPush = getIntent().getBooleanExtra(
                "extra_arg_from_push",
                false
        );

        // Reset on every creation, so a recreated activity starts the flow again.
        navigating = false;
        permissionDenied = false;
        shouldShowRationale = true;

        UserPrefs.INSTANCE.ensureUuid();
        recordAppLaunch();

        // Created before either branch below, because any later denial dialog is drawn into the
        // bottom container.
        dialog = new DialogView(this);
        dialog.attachTo(binding.splashBottomDialog);

        // On the ready path no splash animation runs. On the other path the animation chain ends
        // in PermissionCheckAction, which calls checkPermission.
        if (getLaunchGate().isReady()) {
            checkPermission();
        } else {
            getLaunchGate().requestLoad(this);
            initSplashUi();
        }
    }

    public final void recordAppLaunch() {
        AppPrefs app = AppPrefs.INSTANCE;

        // Tested before the increment below, so the first-open event is logged only on the launch
        // that finds the counter at 0.
        if (app.getOpenCount() == 0) {
            Analytics.INSTANCE.logFirstOpen(this);
        }

        app.setOpenCount(app.getOpenCount() + 1);
        app.setDailyOpenCount(app.getDailyOpenCount() + 1);

        // The value is added to a Set, so repeated opens that produce the same string store it
        // once. Nothing is recorded when getOpenDays returns null.
        Set<String> openDays = app.getOpenDays();
        if (openDays != null) {
            // all arguments left at their defaults
            openDays.add(DeviceUtils.formatNow());
            app.setOpenDays(openDays);
        }

        // Stores the running version code on every launch.
        VersionPrefs.INSTANCE.setCurrentVersion(DeviceUtils.getVersionCode());
    }

    @Override
    public void onDestroy() {
        // Releases the gate before the superclass tears the activity down.
        getLaunchGate().release();
        super.onDestroy();
    }

    @Override
    public void onNavigateBack() {
        if (permissionDenied) {
            abandon();
        }
    }

    /**
     * True once navigation has started or isInvalidState reports a block. Either way
     * proceedToMain returns early.
     */
    public final boolean shouldSkipNavigation() {
        return navigating || isInvalidState();
    }

    /**
     * Called straight from onCreate when the gate is ready, or later from PermissionCheckAction.
     */
    public final void checkPermission() {
        if (hasRecordAudioPermission()) {
            proceedToMain();
        } else {
            requestPermission();
        }
    }

    public final boolean hasRecordAudioPermission() {
        return ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED;
    }

    public final void abandon() {
        Analytics.INSTANCE.logEvent("abandon");
        finishWithFade();
    }

    /**
     * The transition override comes after finish so that the fade applies to this activity's exit.
     */
    public final void finishWithFade() {
        finish();
        TransitionHelper.applyTransition(this, Transitions.Transition.FADE);
    }

    /**
     * Used when the system would still show a rationale, so the in-app request can be repeated.
     * The action button re-requests through DialogRetryAction. Close clears permissionDenied and
     * then abandons.
     */
    public final void showPermissionDeniedDialog() {
        permissionDenied = true;
        Analytics.INSTANCE.logEvent("deny");

        dialog.setHeadline(getString(StringRes.permissionTitle));
        dialog.setMessage(getString(StringRes.deniedMessage));

        DialogView.ButtonSlot button = dialog.getButton();
        button.setLabel(getString(StringRes.grantLabel));
        button.setAction(new DialogRetryAction(dialog, this));

        DialogView.CloseSlot close = dialog.getClose();
        close.setLabel(getString(StringRes.closeLabel));
        close.setAction(new Function0<Unit>() {

            private void runClose() {
                permissionDenied = false;
                abandon();
            }

            @Override
            public Unit invoke() {
                runClose();
                return Unit.INSTANCE;
            }
        });

        dialog.show();
    }

    /**
     * Used when the system gives no rationale. The action button opens app settings and leaves
     * permissionDenied set, so the dialog stays usable when the user returns. Close clears the
     * flag and abandons.
     */
    public final void showPermissionRequiredDialog() {
        permissionDenied = true;

        dialog.setHeadline(getString(StringRes.permissionTitle));
        dialog.setMessage(getString(StringRes.requiredMessage));

        DialogView.ButtonSlot button = dialog.getButton();
        button.setLabel(getString(StringRes.openSettingsLabel));
        button.setAction(new Function0<Unit>() {

            private void runOpenSettings() {
                openAppSettings();
            }

            @Override
            public Unit invoke() {
                runOpenSettings();
                return Unit.INSTANCE;
            }
        });

        DialogView.CloseSlot close = dialog.getClose();
        close.setLabel(getString(StringRes.closeLabel));
        close.setAction(new Function0<Unit>() {

            private void runDismiss() {
                permissionDenied = false;
                abandon();
            }

            @Override
            public Unit invoke() {
                runDismiss();
                return Unit.INSTANCE;
            }
        });

        dialog.show();
    }

    /**
     * navigating is set before the gate is awaited. If several paths reach here, such as a grant
     * plus a settings return, MainActivity is started only once.
     */
    public final void proceedToMain() {
        if (shouldSkipNavigation())
            return;

        navigating = true;

        getLaunchGate().runWhenReady(this, new Function0<Unit>() {

            private void runNavigate() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("extra_arg_from_push", fromPush);
                // mask 4: the last option keeps its default
                openActivity(MainActivity.class, bundle, null);
                // Finishes after the launch so the splash does not stay in the back stack.
                finishWithFade();
            }

            @Override
            public Unit invoke() {
                runNavigate();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Opens the system details page for this package, using a package: URI that holds only the
     * package name.
     */
    public final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, SETTINGS_REQ_CODE);
    }

    /**
     * Does nothing while a request is pending or a denial dialog is up. Callers that want to
     * re-ask must first clear permissionDenied, as DialogRetryAction does.
     */
    public final void requestPermission() {
        if (requestingPermission || permissionDenied)
            return;

        requestingPermission = true;
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                PERMISSION_REQ_CODE
        );
    }

    /**
     * Paints the window in the theme background colour, then starts the animation chain. The two
     * spinner colours are reused later for the bullets.
     */
    public final void initSplashUi() {
        int front = DeviceUtils.getColor(this, ColorRes.spinnerFront);
        int back = DeviceUtils.getColor(this, ColorRes.spinnerBack);
        int bg = DeviceUtils.getColor(this, ColorRes.windowBackground);

        getWindow().setBackgroundDrawable(new ColorDrawable(bg));
        showSpinner(this, front, back);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] perms,
            int[] results
    ) {
        super.onRequestPermissionsResult(requestCode, perms, results);

        // Cleared first, so a dialog action can issue a new request.
        requestingPermission = false;

        if (requestCode != PERMISSION_REQ_CODE || results.length == 0) {
            Analytics.INSTANCE.logEvent("error");
            finishWithFade();
            return;
        }

        if (requestCode == PERMISSION_REQ_CODE && results.length != 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            Analytics.INSTANCE.logEvent("allow");
            denyCount = 0;
            proceedToMain();
            return;
        }

        // Example: first denial with a rationale available gives denyCount 1, shouldShowRationale
        // stays true and the denied dialog appears. A second denial gives denyCount 2 with the
        // flag true, so the activity logs the deny and finishes. If the first denial comes with no
        // rationale, the flag becomes false, so later denials never take the first branch and the
        // required dialog appears again.
        denyCount++;

        if (denyCount > 1 && shouldShowRationale) {
            Analytics.INSTANCE.logEvent("deny");
            finishWithFade();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.RECORD_AUDIO
        )) {
            if (denyCount == 1) {
                shouldShowRationale = true;
            }
            showPermissionDeniedDialog();
        } else {
            if (denyCount == 1) {
                shouldShowRationale = false;
            }
            showPermissionRequiredDialog();
        }
    }

    /**
     * After returning from settings the permission is read fresh. If it is still missing,
     * requestPermission returns at once because permissionDenied is still set, so the required
     * dialog stays in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTINGS_REQ_CODE) {
            if (hasRecordAudioPermission()) {
                Analytics.INSTANCE.logEvent("allow");
                proceedToMain();
            } else {
                requestPermission();
            }
        }
    }

    /**
     * Holds no members, as Companion declares none.
     */
    public static final Companion companion = new Companion();

    /**
     * Slides two coloured bullets apart from the screen centre over 300 ms, accelerating. Example:
     * screen width 1080 and bullet width 40 give the left bullet x 500 to -40 and the right bullet
     * 540 to 1080. Both end off screen. When the set ends, animateIcon starts.
     */
    public static final void animateBullets(
            SplashActivity activity,
            int leftColor,
            int rightColor
    ) {
        float screenW = DeviceUtils.getScreenWidth(activity);

        TransitionHelper.setBackgroundColor(activity.binding.splashBulletLeft, leftColor);
        ViewExtensionsKt.show(activity.binding.splashBulletLeft);

        ObjectAnimator leftAnim = ObjectAnimator.ofFloat(
                activity.binding.splashBulletLeft,
                "x",
                screenW / 2 - activity.binding.splashBulletLeft.getLayoutParams().width,
                0 - activity.binding.splashBulletLeft.getLayoutParams().width
        );
        leftAnim.setDuration(300);
        leftAnim.setInterpolator(new AccelerateInterpolator());

        TransitionHelper.setBackgroundColor(activity.binding.splashBulletRight, rightColor);
        ViewExtensionsKt.show(activity.binding.splashBulletRight);

        ObjectAnimator rightAnim = ObjectAnimator.ofFloat(
                activity.binding.splashBulletRight,
                "x",
                screenW / 2F,
                screenW
        );
        rightAnim.setDuration(300);
        rightAnim.setInterpolator(new AccelerateInterpolator());

        AnimatorSet bulletAnim = new AnimatorSet();
        bulletAnim.playTogether(leftAnim, rightAnim);
        bulletAnim.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animator) {
                // The cancel, repeat and start callbacks only delegate to the interface defaults.
                // Only the end callback moves the chain forward.
                SimpleAnimatorListener.DefaultImpls.onAnimationCancel(this, animator);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateIcon(activity);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                SimpleAnimatorListener.DefaultImpls.onAnimationRepeat(this, animator);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                SimpleAnimatorListener.DefaultImpls.onAnimationStart(this, animator);
            }
        });
        bulletAnim.start();
    }

    /**
     * Shows the barrier view, then raises the app icon into place with an overshoot over 600 ms.
     * On end it starts the title fade.
     */
    public static final void animateIcon(SplashActivity activity) {
        ViewExtensionsKt.show(activity.binding.splashIconBarrier);
        int height = activity.binding.splashAppIcon.getLayoutParams().height;

        // The translation is read again after this shift, so the animation starts a full height
        // below the original offset and ends at it. Example: offset 0 and height 120 give a shift
        // to 60, then an animation from 120 to 0. For an odd height, integer halving drops a
        // pixel.
        activity.binding.splashAppIcon.setTranslationY(activity.binding.splashAppIcon.getTranslationY() + height / 2);
        ViewExtensionsKt.show(activity.binding.splashAppIcon);
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                activity.binding.splashAppIcon,
                "translationY",
                activity.binding.splashAppIcon.getTranslationY() + height / 2,
                activity.binding.splashAppIcon.getTranslationY() - height / 2
        );
        animator.setDuration(600);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animator) {
                SimpleAnimatorListener.DefaultImpls.onAnimationCancel(this, animator);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeInTitle(activity);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                SimpleAnimatorListener.DefaultImpls.onAnimationRepeat(this, animator);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                SimpleAnimatorListener.DefaultImpls.onAnimationStart(this, animator);
            }
        });
        animator.start();
    }

    /**
     * Replaces whatever the container holds with a new spinner and schedules it to hide after 1800
     * ms. When the spinner reports that it stopped, the container is hidden and the bullets start
     * with the same colours. Counting the delays after that, 300, 600 and 600 ms of animation plus
     * a 1200 ms pause pass before the permission check.
     */
    public static final void showSpinner(
            SplashActivity activity,
            int leftColor,
            int rightColor
    ) {
        SpinnerView spinner = new SpinnerView(activity, leftColor, rightColor);
        LinearLayout layout = activity.binding.splashSpinnerContainer;

        ViewExtensionsKt.show(layout);
        ViewExtensionsKt.replaceAllViews(layout, spinner);
        spinner.show();

        Function0<Unit> action = new Function0<Unit>() {

            private void runHide() {
                spinner.hide();
            }

            @Override
            public Unit invoke() {
                runHide();
                return Unit.INSTANCE;
            }
        };

        DeviceUtils.runDelayed(1800L, action);

        spinner.setOnStopListener(() -> {
            ViewExtensionsKt.hide(activity.binding.splashSpinnerContainer);
            animateBullets(activity, leftColor, rightColor);
        });
    }

    /**
     * Fades the title from transparent to opaque over 600 ms at a constant rate. After the fade
     * ends, a further 1200 ms pass before PermissionCheckAction runs.
     */
    public static final void fadeInTitle(SplashActivity activity) {
        ViewExtensionsKt.show(activity.binding.splashAppTitle);

        ObjectAnimator animator = ObjectAnimator.ofFloat(
                activity.binding.splashAppTitle,
                "alpha",
                0F,
                1F
        );

        animator.setDuration(600);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animator) {
                SimpleAnimatorListener.DefaultImpls.onAnimationCancel(this, animator);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DeviceUtils.runDelayed(
                        1200L,
                        new PermissionCheckAction(activity)
                );
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                SimpleAnimatorListener.DefaultImpls.onAnimationRepeat(this, animator);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                SimpleAnimatorListener.DefaultImpls.onAnimationStart(this, animator);
            }
        });

        animator.start();
    }

    /**
     * Final step of the animation chain. It keeps a reference to the activity and calls
     * checkPermission on it when the delayed call fires, unless the activity has been destroyed.
     */
    private static final class PermissionCheckAction implements Function0<Unit> {

        private final SplashActivity activity;

        public PermissionCheckAction(SplashActivity activity) {
            this.activity = activity;
        }

        private void runCheckPermission() {
            if (!activity.isDestroyed()) activity.checkPermission();
        }

        @Override
        public Unit invoke() {
            runCheckPermission();
            return Unit.INSTANCE;
        }
    }

    /**
     * Retry action for the denied dialog. It hides the dialog and clears permissionDenied before
     * calling requestPermission, which would otherwise return immediately.
     */
    private static final class DialogRetryAction implements Function0<Unit> {

        private final DialogView dialog;
        private final SplashActivity activity;

        DialogRetryAction(
                DialogView dialog,
                SplashActivity activity
        ) {
            this.dialog = dialog;
            this.activity = activity;
        }

        private void runRetry() {
            dialog.hide();
            activity.permissionDenied = false;
            activity.requestPermission();
        }

        @Override
        public Unit invoke() {
            runRetry();
            return Unit.INSTANCE;
        }
    }

    public final LaunchGate getLaunchGate() {
        return LaunchGate.INSTANCE;
    }

    /**
     * Holds the way to MainActivity until the ad manager, which MainActivity's interstitial needs,
     * has started in this process. Once it has, later launches skip the splash animation.
     */
    public static final class LaunchGate {

        public static final LaunchGate INSTANCE = new LaunchGate();

        private Function0<Unit> pending;

        public boolean isReady() {
            return AdManager.ready;
        }

        public void requestLoad(Activity activity) {
            AdManager.instance.initialize(activity.getApplicationContext(), false, false, false, 0L, UnitCallback.instance);
        }

        /**
         * Runs the action once the manager is ready, unless release() or a finishing activity
         * dropped it first.
         */
        public void runWhenReady(Activity activity, Function0<Unit> action) {
            pending = action;
            AdManager.instance.initialize(activity.getApplicationContext(), false, false, false, 0L, () -> {
                Function0<Unit> run = pending;
                pending = null;
                if (run != null && !activity.isFinishing()) {
                    run.invoke();
                }
                return Unit.INSTANCE;
            });
        }

        public void release() {
            pending = null;
        }
    }

    /**
     * Declares no members. Only the static companion field creates an instance.
     */
    public static final class Companion {
        public Companion() {
        }
    }
}
