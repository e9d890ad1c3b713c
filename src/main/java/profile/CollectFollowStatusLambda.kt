/*
 * Collects app events through ForwardingFlowC into a FollowStatusCollector for owner.
 */
package profile

import app.event2.AppEvents

class CollectFollowStatusLambda(
    private val owner: UserProfileViewModel
) {
    suspend fun invoke() {
        ForwardingFlowC(AppEvents.events).collect(FollowStatusCollector(owner))
    }
}
