package traverse;

/**
 * Marker type for input states such as Ready and Checking.
 */
public interface InputState {
}
