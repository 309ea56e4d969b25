// Stand-in for Facebook Audience Network's AdSettings (com.facebook.ads.AdSettings): keeps the test device ids.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AdSettings {
    private static final List<String> testDevices = new ArrayList<>();

    private AdSettings() {
    }

    public static void addTestDevice(String id) {
        testDevices.add(id);
    }

    public static void addTestDevices(Collection<String> ids) {
        testDevices.addAll(ids);
    }

    /**
     * True once any id is added; the SDK checks this device.
     */
    public static boolean isTestMode(android.content.Context context) {
        return !testDevices.isEmpty();
    }
}
