package app.ui.state;

/**
 * Declares no methods, so it only serves as a type marker.
 */
public interface ScreenCallback {
}
