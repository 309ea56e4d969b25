package app.util;

/**
 * Never posted. CommonFragment subscribes to it so every fragment it registers with EventBus has a
 * subscriber method, even fragments that declare none of their own.
 */
public class AppEvent {
}
