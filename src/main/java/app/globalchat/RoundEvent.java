/*
 * Empty marker type for round events, implemented by IgnoredEvent and RoundStartEvent.
 */
package app.globalchat;

public interface RoundEvent {
}
