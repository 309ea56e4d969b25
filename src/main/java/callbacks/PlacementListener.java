package callbacks;

/**
 * Receives the dismissal and impression of a full-screen placement.
 */
public interface PlacementListener {
    void onDismissed();

    void onImpression();
}
