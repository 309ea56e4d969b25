package analytics;

import android.os.Bundle;

import measurement.MeasurementSdk;

/**
 * Passes on only the event names held in the bridge's allowed set, as message code 2.
 */
public final class FilteredEventListener implements MeasurementSdk.EventListener {
    public final AnalyticsEventBridge bridge;

    public FilteredEventListener(AnalyticsEventBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onEvent(String origin, String event, Bundle params, long timestamp) {
        // allowedEvents starts empty, so nothing is passed on until names are added.
        if (!bridge.allowedEvents.contains(event)) {
            return;
        }
        Bundle paramsWrapper = new Bundle();
        paramsWrapper.putString("events", EventNames.toParam(event));
        AnalyticsEventBridge.getEventListener(bridge).onMessage(2, paramsWrapper);
    }
}
