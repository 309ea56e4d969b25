package res;

import android.content.pm.ApplicationInfo;

import app.AppConfig;

/**
 * Build facts read at run time: a debug build is one whose manifest marks it debuggable.
 */
public final class BuildFlags {

    public static final BuildFlags INSTANCE = new BuildFlags();

    private BuildFlags() {
    }

    public boolean isDebug() {
        return (AppConfig.getInstance().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
