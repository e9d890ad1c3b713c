package app.profile;

/**
 * Marker type; the cases shown are stateless singletons Idle, Loading and End.
 */
public interface LoadState {
}
