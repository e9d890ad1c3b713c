package traverse;

/**
 * Marker type for description events. The implementations shown carry no data.
 */
public interface DescriptionEvent {
}
