/*
 * Watches the app-wide event stream and forces a reload of this profile whenever its target user
 * deletes a story or interactive comic.
 */
package profile

class ProfileUpdatesCollector(private val viewModel: UserProfileViewModel) {
    suspend fun run() {
        app.event2.AppEvents.events.collect { event ->
            if (event is app.model2.AppEvent.ActionPerformedEvent &&
                event.performerUserId == viewModel.targetUserId &&
                (event.actionType == "deleteStory" || event.actionType == "deleteInteractiveComic")) {
                viewModel.loadUserData(true)
            }
        }
    }
}
