package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.mivelor.lib.common.app.Transitions;
import com.mivelor.voicerecorder.R;

import java.io.Serializable;
import java.util.List;

/**
 * Activity transitions and a few small helpers for views, intents and package info.
 */
public final class TransitionHelper {

    private TransitionHelper() {
    }

    /**
     * Call right after startActivity or finish. A finishing activity slides back out to the
     * right; otherwise the new screen slides in from the right.
     */
    public static void applyTransition(Activity activity, Transitions.Transition transition) {
        if (transition == Transitions.Transition.FADE) {
            activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        } else if (activity.isFinishing()) {
            activity.overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
        } else {
            activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Tints the background drawable, so a shaped background keeps its shape.
     */
    public static void setBackgroundColor(View view, int color) {
        Drawable background = view.getBackground();
        if (background == null) {
            view.setBackgroundColor(color);
            return;
        }
        background.mutate().setTint(color);
    }

    /**
     * Lets every app that can take the chooser's target read the uri.
     */
    public static void grantUriPermissions(Context context, Intent chooser, Uri uri) {
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        List<ResolveInfo> apps = context.getPackageManager()
                .queryIntentActivities(target != null ? target : chooser, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo app : apps) {
            context.grantUriPermission(app.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public static <T> T getExtra(Activity activity, String key, Class<T> type) {
        Serializable value = activity.getIntent().getSerializableExtra(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
