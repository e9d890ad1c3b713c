/*
 * Installs a back handler on the view model: the effect stores a callback that calls
 * dispatchBackPressed with the activity given at construction. A null activity or dispatcher
 * leaves only the log line.
 */
package app.feed2

import app.dispatch.bjw_2
import lacp.LogUtils
import kotlinx.coroutines.CoroutineScope

class StoryListInitEffect(
    val viewModel: UserFeedViewModel,
    val hostActivity: bjw_2?,
) {
    operator fun invoke(scope: CoroutineScope) {
        LogUtils.debug("StoryListScreen", "LaunchedEffect(Unit): initializing viewModel")
        val triggerBackEvent: () -> Unit = { dispatchBackPressed(hostActivity) }
        LogUtils.debug("StoryListViewModel", "initialize: setting triggerBackEvent callback")
        viewModel.backEventHandler = triggerBackEvent
    }

    companion object {
        fun dispatchBackPressed(activity: bjw_2?) {
            LogUtils.debug("StoryListScreen", "triggerBackEvent: onBackPressed called")
            activity?.onBackPressedDispatcher?.ab()
        }
    }
}
