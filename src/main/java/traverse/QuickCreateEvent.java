package traverse;

/**
 * Marker type for quick-create events. The implementations shown carry no data.
 */
public interface QuickCreateEvent {
}
