/*
 * Holds process-wide ad state in static fields and starts the ad SDK once. initialize stores the
 * flags passed in and, unless skipInit is set, calls AudienceNetworkAds.initialize when AUDIENCE
 * is among the supported mediations. It then hands off to finishInit, which marks the manager
 * ready and runs the caller's callback followed by any queued ones. The getters read the same
 * static fields, so values set by the first full initialize stay visible to every caller.
 * addTestDevices registers devices with AdSettings and turns the AUDIENCE mediation on.
 */
package ads;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import ads3.AdUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdManager {

    public static final AdManager instance = new AdManager();

    /**
     * Fixed at class load to AUDIENCE alone; supportsMediation and initialize check membership
     * here.
     */
    public static final List mediations = CollectionsKt.listOf(new Mediation[]{Mediation.AUDIENCE});

    public static boolean ready = false;

    public static boolean initializing = false;

    public static boolean skipInit = false;

    public static boolean testing = false;

    public static long timeout = 0;

    public static boolean showAds = true;

    /**
     * Callbacks from calls to initialize that arrive while initializing is true; finishInit runs
     * them in insertion order and then empties the list.
     */
    public static final CopyOnWriteArrayList pendingCallbacks = new CopyOnWriteArrayList();

    public static final Map mediationStates = new LinkedHashMap();

    public final long getTimeout() {
        return timeout;
    }

    /**
     * Sets ready and clears initializing before running callbacks, so a callback that asks
     * isStarted or calls initialize again sees the finished state.
     */
    public static final void finishInit(Function0 callback) {
        ready = true;
        initializing = false;
        callback.invoke();
        for (Object o : pendingCallbacks) {
            ((Function0) o).invoke();
        }
        pendingCallbacks.clear();
    }

    public final boolean isStarted() {
        return initializing || ready;
    }

    public final synchronized void initialize(Context context, boolean skipInit, boolean showAds, boolean testing, long timeout, Function0 onInitialized) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onInitialized, "onInitialized");
        if (initializing) {
            pendingCallbacks.add(onInitialized);
            return;
        }
        initializing = true;
        // Once ready, a later call skips the SDK and only runs its callback; the flag values
        // passed with it are not stored.
        if (ready) {
            finishInit(onInitialized);
            return;
        }
        this.skipInit = skipInit;
        this.showAds = showAds;
        this.testing = testing;
        this.timeout = timeout;
        if (skipInit) {
            finishInit(onInitialized);
            return;
        }
        AdUtils.logError("initializing advertise manager, it may take a while.");
        if (mediations.contains(Mediation.AUDIENCE)) {
            AudienceNetworkAds.initialize(context);
        }
        AdUtils.logError("advertise manager initialized");
        finishInit(onInitialized);
    }

    public final boolean isSkipInit() {
        return skipInit;
    }

    public final boolean isShowAds() {
        return showAds;
    }

    public final boolean supportsMediation(Mediation mediation) {
        Intrinsics.checkNotNullParameter(mediation, "mediation");
        return mediations.contains(mediation);
    }

    public final boolean isMediationOn(Mediation mediation) {
        Intrinsics.checkNotNullParameter(mediation, "mediation");
        // A mediation never stored here counts as off.
        return ((Boolean) mediationStates.getOrDefault(mediation, false)).booleanValue();
    }

    public final void addTestDevices(List ids) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        AdSettings.addTestDevices(ids);
        mediationStates.put(Mediation.AUDIENCE, true);
    }

    public final boolean isTesting() {
        return testing;
    }

    /**
     * Default-argument bridge where each mask bit marks an omitted argument: mask 62 (2+4+8+16+32)
     * gives skipInit false, showAds true, testing false, timeout 0 and a callback that does
     * nothing. The context has no default.
     */
    public static void initialize$default(AdManager adManager, Context context, boolean z, boolean z2, boolean z3, long j, Function0 callback, int i, Object obj) {
        if ((i & 2) != 0) {
            z = false;
        }
        if ((i & 4) != 0) {
            z2 = true;
        }
        if ((i & 8) != 0) {
            z3 = false;
        }
        if ((i & 16) != 0) {
            j = 0;
        }
        if ((i & 32) != 0) {
            callback = UnitCallback.instance;
        }
        adManager.initialize(context, z, z2, z3, j, callback);
    }
}
