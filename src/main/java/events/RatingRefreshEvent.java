package events;

/**
 * Asks the main screen to reset the rating prompt state.
 */
public class RatingRefreshEvent {
}
