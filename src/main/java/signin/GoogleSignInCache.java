/*
 * Reads the cached default Google sign-in account from a private SharedPreferences file. One
 * process-wide instance is created lazily under a static lock. Each preference read is guarded by
 * a per-instance lock. Finding the default account takes two lookups: first the stored default id,
 * then the account JSON saved under a key built from that id.
 */
package signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class GoogleSignInCache {
    public static GoogleSignInCache instance;
    public static final Lock instanceLock = new ReentrantLock();
    public final Lock lock = new ReentrantLock();
    public final SharedPreferences prefs;

    public GoogleSignInCache(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * The first call fixes the instance to the application context, and later calls return that
     * same instance whatever context they pass.
     */
    public static GoogleSignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                instance = new GoogleSignInCache(context.getApplicationContext());
            }
            GoogleSignInCache googleSignInCache = instance;
            return googleSignInCache;
        } finally {
            instanceLock.unlock();
        }
    }

    /**
     * Returns null when no default id is stored, when no JSON exists for that id, or when the JSON
     * fails to parse. For example, id "abc" leads to a second lookup of key
     * "googleSignInAccount:abc".
     */
    public GoogleSignInAccount getDefaultSignInAccount() {
        String defaultId = getValue("defaultGoogleSignInAccount");
        GoogleSignInAccount googleSignInAccount = null;
        if (!TextUtils.isEmpty(defaultId)) {
            String accountJson = getValue(buildKey("googleSignInAccount", defaultId));
            if (accountJson != null) {
                try {
                    googleSignInAccount = GoogleSignInAccount.zab(accountJson);
                } catch (JSONException unused) {
                }
            }
        }
        return googleSignInAccount;
    }

    public final String getValue(String str) {
        this.lock.lock();
        try {
            String string = this.prefs.getString(str, null);
            return string;
        } finally {
            this.lock.unlock();
        }
    }

    // Builds a preference key of the form "prefix:suffix"
    public static final String buildKey(String str, String str2) {
        // String.valueOf turns a null suffix into "null", so both the capacity estimate and the
        // key use those four characters instead of failing.
        return new StringBuilder(str.length() + 1 + String.valueOf(str2).length()).append(str).append(":").append(str2).toString();
    }
}
