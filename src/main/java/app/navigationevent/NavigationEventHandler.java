package app.navigationevent;

/**
 * Base type of the handler entries kept in a navigation event state.
 */
public abstract class NavigationEventHandler {

}
