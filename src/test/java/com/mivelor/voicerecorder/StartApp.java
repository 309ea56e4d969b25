/*
 * Walks the app from its launcher activity through at most five screens under Robolectric, one
 * activity at a time. Each pass builds the activity named by the current intent and idles the main
 * looper. It answers any permission request with a grant, saves a screenshot, and takes the next
 * activity the app started as the following intent. The walk stops when nothing further was
 * started. Native graphics mode and the fixed screen qualifiers let the decor view be drawn into a
 * real bitmap at a known size.
 */
package com.mivelor.voicerecorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import stubserver.FeedbackServer;
import stubserver.PromoServer;

/**
 * The start command (README): starts the stand-in feedback and promo servers on 127.0.0.1 and points the
 * app's settings at them, launches the app under Robolectric as Android's launcher does, grants
 * RECORD_AUDIO when the app asks, follows the screens it opens and saves a PNG of each under target/screens/.
 * Run alone: mvn -B test -Dtest=StartApp (the default test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the server URL is already in the preferences when the
        // first activity reads them.
        app.getSharedPreferences("lib_feedback_preferences", 0).edit()
                .putString("server_url", FeedbackServer.start(0).url()).commit();
        app.getSharedPreferences("promo_prefs", 0).edit()
                .putString("promo_base_url", PromoServer.start(0).url()).commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Registers the files directory with 2^20 blocks, 2^19 of them free and available, so
        // free-space checks at startup see plenty of room.
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        // The count caps the walk at five screens. An intent without a component also ends it,
        // since no activity class can be looked up from it.
        for (int screen = 1; intent != null && intent.getComponent() != null && screen <= 5; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            // Only the presence of a request matters here; its request code is handed back to the
            // activity in the result below.
            String asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                    : shadowOf(activity).getLastRequestedPermission().requestCode + "";
            if (asked != null) {
                // Granting in the shadow first makes later permission checks agree with the
                // granted result delivered next.
                shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
                activity.onRequestPermissionsResult(Integer.parseInt(asked),
                        new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            }
            save(activity, screen);
            // Returns null when the activity started nothing, which ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap of its laid-out size and writes it as
     * target/screens/<screen>-<ActivityName>.png. An unmeasured view would have zero size, and
     * createBitmap throws on that.
     */
    private static void save(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(
                new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
