package analytics;

import connector.EventConnector;

import measurement.MeasurementSdk;

/**
 * Connects MeasurementSdk events, without filtering, to an EventConnector listener through a
 * RawEventListener.
 */
public final class RawEventBridge {
    public EventConnector.Listener eventListener = null;
    public MeasurementSdk analytics = null;
    public RawEventListener forwarder;

    public RawEventBridge(MeasurementSdk analytics, EventConnector.Listener eventListener) {
        this.eventListener = eventListener;
        this.analytics = analytics;
        this.forwarder = new RawEventListener(this);
        // Registration happens inside the constructor, so events can arrive as soon as the bridge
        // exists.
        this.analytics.registerListener(this.forwarder);
    }

    public static EventConnector.Listener getEventListener(RawEventBridge $this) {
        return $this.eventListener;
    }
}
