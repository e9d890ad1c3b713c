/*
 * Block-state event carrying targetUserId and whether blocking is now on.
 */
package app.event2

sealed class UserBlockEvent: FlowEvent {

    data class UserBlocked(val targetUserId: String, val isBlocking: Boolean): UserBlockEvent()
}
