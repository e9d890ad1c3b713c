package app.attribution2;

/**
 * Marker interface with no members to implement.
 */
public interface AttributionTag {
}
