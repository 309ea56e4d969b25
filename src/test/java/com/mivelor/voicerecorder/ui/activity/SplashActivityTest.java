/*
 * Tests the launcher activity's way to the main page around the microphone permission. It covers a
 * grant at start, a denial with and without a rationale, an empty answer, closing during the
 * intro, and the analytics anchor set from the installed version. launch lets ten simulated
 * seconds pass so the intro reaches the permission check. answer then feeds a result back through
 * Activity's non-public dispatch method, so each test chooses the answer itself. text reads a
 * TextView's content by id.
 */
package com.mivelor.voicerecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.mivelor.voicerecorder.R;

import ads.AdManager;
import analytics.Analytics;
import prefs.VersionPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The single permission that every simulated request and grant here names.
     */
    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};

    /** Starts the launcher and lets the intro animation run into the permission check. */
    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Ten simulated seconds cover the intro before the check; tests that grant the permission
        // in advance see MainActivity started by the time this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return splash;
    }

    /** Answers the pending permission request the way the system does. */
    private static void answer(SplashActivity splash, int... results) {
        // Builds the result intent in the shape dispatchRequestPermissionsResult reads: the names
        // and results arrays under the platform's extra keys. With no results, the names array is
        // also empty, so the two arrays stay the same length.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", results.length == 0 ? new String[0] : MIC)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Calls the Activity method reflectively with request code 9527, the code the rationale
        // test asserts the splash requests with, so the result reaches the splash's own callback.
        ReflectionHelpers.callInstanceMethod(Activity.class, splash, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 9527), ClassParameter.from(Intent.class, data));
    }

    private static String text(SplashActivity splash, int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }

    @Test
    public void aGrantedStartOpensMainOnTheRecordPage() {
        // Granting RECORD_AUDIO before launch means no request is needed, so the splash starts
        // MainActivity and finishes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        SplashActivity splash = launch();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the splash's own intent, so any extras it sets decide the
        // opening page.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        // Page 0 of the pager must be current, with the record page title visible.
        assertEquals(0, ((ViewPager2) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_record_page_title).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aFirstDenialShowsTheDeniedPanelWhoseButtonAsksAgain() {
        // A rationale flag for RECORD_AUDIO makes a denial count as a first denial, which shows
        // deniedMessage and a grant label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        SplashActivity splash = launch();
        assertEquals(9527, shadowOf(splash).getLastRequestedPermission().requestCode);

        answer(splash, PackageManager.PERMISSION_DENIED);
        assertEquals(splash.getString(R.string.deniedMessage), text(splash, R.id.dialog_message));
        assertEquals(splash.getString(R.string.grantLabel), text(splash, R.id.dialog_button_text));

        // After the panel button and a second of looper time, requestingPermission must be true;
        // the granted answer that follows completes the route to MainActivity.
        splash.findViewById(R.id.dialog_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.requestingPermission);
        answer(splash, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutRationaleTheRequiredPanelOpensTheAppSettingsAndBackAbandons() {
        // No rationale flag is set here, so the denial shows requiredMessage, and the button opens
        // the app details settings screen instead of asking again.
        SplashActivity splash = launch();
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertEquals(splash.getString(R.string.requiredMessage), text(splash, R.id.dialog_message));

        splash.findViewById(R.id.dialog_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(splash).getNextStartedActivity().getAction());

        // Back on this panel must finish the splash.
        splash.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRequestResultWithNoAnswerFinishesWithoutAPanel() {
        SplashActivity splash = launch();
        // Empty names and results neither grant nor deny, so the splash finishes without setting
        // permissionDenied.
        answer(splash);
        assertTrue(splash.isFinishing());
        assertTrue(!splash.permissionDenied);
    }

    @Test
    public void aSplashClosedDuringItsIntroAsksForNothingLater() {
        AdManager.ready = false; // the intro plays only while the ad manager starts
        // The activity is destroyed before the looper runs, so any intro work still queued runs
        // after destroy and must not lead to a permission request.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void aLaterStartTagsAnalyticsWithTheInstalledVersion() {
        // The stored installed version must be copied into the first-version analytics anchor when
        // the application's onCreate runs startup again.
        VersionPrefs.INSTANCE.setInstalledVersion(20404);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(20404, Analytics.AnchorStore.instance.get(Analytics.AnchorStore.Anchor.ANCHOR_FIRST_VERSION));
    }
}
