/*
 * Collects app events through ForwardingFlowB into a ProfileFeedReportedCollector for owner.
 */
package profile

import app.event2.AppEvents

class CollectFeedReportedLambda(
    private val owner: UserProfileViewModel
) {
    suspend fun invoke() {
        ForwardingFlowB(AppEvents.events).collect(ProfileFeedReportedCollector(owner))
    }
}
