/*
 * Collects app events through StoryEventFlow into a BlockStatusCollector bound to owner.
 */
package profile

import app.event2.AppEvents

class CollectBlockStatusLambda(
    private val owner: UserProfileViewModel
) {
    suspend fun invoke() {
        StoryEventFlow(AppEvents.events).collect(BlockStatusCollector(owner))
    }
}
