/*
 * Runs tab setup for a user through the view model. It passes a callback that calls ab() on the
 * activity's onBackPressedDispatcher. If activity is null, that callback does nothing.
 */
package follow

import app.dispatch.bjw_2

class FollowRefreshCoroutine(
    private val viewModel: FollowListViewModel,
    private val tabName: String,
    private val listType: String,
    private val userId: String,
    private val activity: bjw_2?
) {
    suspend operator fun invoke() {
        viewModel.setupTabs(
            followListTypeName = tabName,
            listType = listType,
            userId = userId,
        ) { handleBackPress(activity) }
    }

    private fun handleBackPress(activity: bjw_2?) {
        activity?.onBackPressedDispatcher?.ab()
    }
}
