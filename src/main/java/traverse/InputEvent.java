package traverse;

/**
 * Marker type for input events. The implementations shown carry no data.
 */
public interface InputEvent {
}
