package traverse;

/**
 * Marker type for item events. AddItemEvent carries no data.
 */
public interface ItemEvent {
}
