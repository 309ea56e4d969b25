package analytics;

import java.util.HashSet;
import java.util.Set;

import connector.EventConnector;

import measurement.MeasurementSdk;

/**
 * Connects MeasurementSdk events to an EventConnector listener through a FilteredEventListener.
 */
public final class AnalyticsEventBridge {
    public EventConnector.Listener eventListener = null;
    public MeasurementSdk analytics = null;
    public Set allowedEvents;
    public FilteredEventListener forwarder;

    public AnalyticsEventBridge(MeasurementSdk analytics, EventConnector.Listener eventListener) {
        this.eventListener = eventListener;
        this.analytics = analytics;
        this.forwarder = new FilteredEventListener(this);
        // The listener is registered before allowedEvents is assigned. An event that arrives in
        // between would see a null set.
        this.analytics.registerListener(this.forwarder);
        this.allowedEvents = new HashSet();
    }

    public static EventConnector.Listener getEventListener(AnalyticsEventBridge bridge) {
        return bridge.eventListener;
    }
}
