package analytics;

import android.os.Bundle;

import measurement.MeasurementSdk;

/**
 * Passes every event with a valid name on as message code 3, with its name, timestamp and params.
 */
public final class RawEventListener implements MeasurementSdk.EventListener {
    public final RawEventBridge bridge;

    public RawEventListener(RawEventBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onEvent(String event, String name, Bundle params, long timestamp) {
        // Drops events whose first argument is null or whose name fails EventNames.isValidName.
        if (event == null || !EventNames.isValidName(name)) {
            return;
        }
        Bundle eventWrapper = new Bundle();
        eventWrapper.putString("name", name);
        eventWrapper.putLong("timestampInMillis", timestamp);
        eventWrapper.putBundle("params", params);
        RawEventBridge.getEventListener(bridge).onMessage(3, eventWrapper);
    }
}
