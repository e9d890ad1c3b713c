/*
 * Marker interface with no members; the collectors cast emitted values to it.
 */
package app.event2;

public interface FlowEvent {
}
