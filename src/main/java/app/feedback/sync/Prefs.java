package app.feedback.sync;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

/**
 * Thin wrapper over a private SharedPreferences file. apply() writes asynchronously, so a read
 * right after a set may still see the old value on disk.
 */
public final class Prefs {
    
    public static final Companion Companion = new Companion(null);
    
    public final Context context;
    
    public Prefs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }
    
    /**
     * A missing key gives "" rather than null, so callers test the length.
     */
    public final String getFirebaseToken() {
        String str = this.context.getSharedPreferences("lib_feedback_preferences", Context.MODE_PRIVATE).getString("firebase_token", null);
        if (str == null)
            str = "";
        return str;
    }
    
    public final String getUserId() {
        String str = this.context.getSharedPreferences("lib_feedback_preferences", Context.MODE_PRIVATE).getString("user_id", null);
        if (str == null)
            str = "";
        return str;
    }
    
    public final void saveToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        SharedPreferences.Editor editor = this.context.getSharedPreferences("lib_feedback_preferences", Context.MODE_PRIVATE).edit();
        editor.putString("firebase_token", token);
        editor.apply();
    }
    
    public final void setUserId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        SharedPreferences.Editor editor = this.context.getSharedPreferences("lib_feedback_preferences", Context.MODE_PRIVATE).edit();
        editor.putString("user_id", id);
        editor.apply();
    }
    
    /**
     * The feedback server's address: the preference "server_url" when set, else the host of the
     * configured storage bucket. Always ends with '/'.
     */
    public final String getServerUrl() {
        String str = this.context.getSharedPreferences("lib_feedback_preferences", Context.MODE_PRIVATE).getString("server_url", null);
        if (str == null) {
            String bucket = FeedbackSdk.Companion.getInstance().getConfig().getApp().getStorage().getBucket();
            str = "https://" + bucket.substring(bucket.indexOf("://") + 3);
        }
        return str.endsWith("/") ? str : str + "/";
    }
    
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        
        public Companion() {
        }
    }
}
