/*
 * Marker interface with no members; implementing it adds no behaviour.
 */
package app.asr;

public interface RecordGestureMarker {
}
