/*
 * Adapts player callbacks to the single-feed view model. Playback errors trigger the view model's
 * back action, and state changes are forwarded to its navigator as navigation actions. Warnings
 * patch the shown story's dynamic status. Two callbacks show the same short toast, and two do
 * nothing.
 */
package ommy

import app.state.model.UserInitParam
import app.navigation2.toNavigationAction
import app.player.callback.PlayerCallback
import app.util2.StringResources
import app.toast.ToastUtils2

internal class FeedListenerImpl(
    private val viewModel: SingleFeedViewModel
) : PlayerCallback {
    override fun onPlaybackError(code: Int, itemId: String) {
        // This only leaves the screen once BackActionHandler.run has set onBackAction; before that
        // it just logs.
        viewModel.handleBackAction()
    }

    override fun onPlaybackResult(code: Int, itemId: String, flag: Boolean) {
        // no-op
    }

    override fun onPlaybackStarted() {
        ToastUtils2.shortToast(
            StringResources.getString(
                com.callelor.moment.home.R.string.home_no_more_content
            )
        )
    }

    override fun onPlaybackStateChanged(param: UserInitParam) {
        viewModel.navigator.emit(param.toNavigationAction())
    }

    override fun onProgressUpdate(code: Int, position: Int, itemId: String) {
        // no-op
    }

    override fun isPlaybackReady(): Boolean {
        ToastUtils2.shortToast(
            StringResources.getString(
                com.callelor.moment.home.R.string.home_no_more_content
            )
        )
        // Always reports not ready, after showing the toast.
        return false
    }

    override fun onPlaybackWarning(dynamicStatus: Int, storyId: String) {
        // Returns the current item unchanged unless it is a story card with this storyId and a
        // different status.
        val updatedItem = SingleFeedViewModel.updateLivePhotoStatus(
            dynamicStatus = dynamicStatus,
            storyId = storyId,
            saved = viewModel.feedItem.value
        )
        // Called even when nothing changed, so the story and music state are pushed again.
        viewModel.setFeedItem(updatedItem)
    }
}
