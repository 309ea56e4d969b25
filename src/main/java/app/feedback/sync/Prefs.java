package app.feedback.sync;

import android.content.Context;
import android.content.SharedPreferences;

import nc.l_2;

/**
 * Thin wrapper over a private SharedPreferences file. apply() writes asynchronously, so a read
 * right after a set may still see the old value on disk.
 */
public final class Prefs {
    
    public static final Companion Companion = new Companion(null);
    
    public final Context context;
    
    public Prefs(Context context) {
        l_2.f(context, "context");
        this.context = context;
    }
    
    /**
     * A missing key gives "" rather than null, so callers test the length.
     */
    public final String getFirebaseToken() {
        String str = this.context.getSharedPreferences("lib_feedback_preferences", 0).getString("firebase_token", null);
        if (str == null)
            str = "";
        return str;
    }
    
    public final String getUserId() {
        String str = this.context.getSharedPreferences("lib_feedback_preferences", 0).getString("user_id", null);
        if (str == null)
            str = "";
        return str;
    }
    
    public final void setFirebaseToken(String str) {
        l_2.f(str, "token");
        SharedPreferences.Editor editor = this.context.getSharedPreferences("lib_feedback_preferences", 0).edit();
        editor.putString("firebase_token", str);
        editor.apply();
    }
    
    public final void setUserId(String str) {
        l_2.f(str, "id");
        SharedPreferences.Editor editor = this.context.getSharedPreferences("lib_feedback_preferences", 0).edit();
        editor.putString("user_id", str);
        editor.apply();
    }
    
    public static final class Companion {
        public Companion(nc.g_2 marker) {
            this();
        }
        
        public Companion() {
        }
    }
}
