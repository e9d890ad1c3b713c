/*
 * Fetches a friends invite link through the view model's share-link use case and opens the system
 * share sheet with it, while a loading indicator is shown. A success with a null or blank URL
 * shows an empty-link toast. A success with a URL logs share_link_panel_show and shares. An error
 * result shows its own message as a toast.
 */
package friends

import app.compose3.LoadingController
import app.deeplink.callSystemShare
import lacp.LogUtils
import app.toast.ToastUtils
import app.util2.StringResources
import analytics.AppLogEventBuilder
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import share.feedback.ShareResult
import kotlin.coroutines.cancellation.CancellationException

class ShareInviteLinkAction(
    private val viewModel: FriendsViewModel
) {
    suspend fun run() {
        LoadingController.showLoading(StringResources.getString(R.string.home_preparing_invite), true)
        try {
            val shareLinkResult = viewModel.getShareLinkUseCase.getFriendsInviteLink(1)
            when (shareLinkResult) {
                is ShareResult.Success -> {
                    val shareUrl = shareLinkResult.data.shareUrl
                    // isBlank also rejects URLs made only of whitespace, such as " ".
                    if (shareUrl == null || shareUrl.isBlank()) {
                        ToastUtils.shortToast(StringResources.getString(R.string.home_share_link_empty))
                    } else {
                        AppLogEventBuilder.EventBuilderFactory.create("share_link_panel_show")
                            .putString("current_page", "friends")
                            .report()
                        // When the result has no title, a localized invite text built from the app
                        // name is used as the share title.
                        callSystemShare(
                            shareLinkResult.data.title ?: StringResources.getString(R.string.home_share_invite_friends, ConfigHelper.getAppName()),
                            shareUrl
                        )
                    }
                }
                is ShareResult.Error -> ToastUtils.shortToast(shareLinkResult.message)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still cancels without the retry toast, and
            // the finally block still runs.
            throw e
        } catch (e: Exception) {
            // Any other exception from fetching or sharing ends in a retry toast.
            LogUtils.error("FriendsViewModel", "系统分享失败: ${e.message}")
            ToastUtils.shortToast(StringResources.getString(R.string.home_share_failed_retry))
        } finally {
            // This runs on every path, including cancellation, errors and the empty-link toast, so
            // the loading shown at the start is always dismissed.
            LoadingController.hideLoading()
        }
    }
}
