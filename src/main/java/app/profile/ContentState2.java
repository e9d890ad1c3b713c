package app.profile;

/**
 * Marker type; EmptyContent and IdleContent are its stateless singleton cases.
 */
public interface ContentState2 {
}
