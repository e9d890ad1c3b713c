/*
 * Fetches a friends invite link behind a loading indicator that has no close icon, then logs a
 * panel-show event and opens the system share sheet. Empty links, error results and thrown
 * exceptions each end in a toast, and finally always clears the loading state.
 */
package profile

import analytics.AppLogEventBuilder
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import app.deeplink.callSystemShare
import app.compose3.LoadingController
import lacp.LogUtils
import share.feedback.ShareResult
import app.toast.ToastUtils2
import app.util2.StringResources

/**
 * 分享邀请链接作业
 */
internal class ShareInviteLinkJob(
    private val viewModel: UserProfileViewModel
) {
    suspend fun run() {
        LoadingController.showLoading(StringResources.getString(R.string.home_profile_preparing_invite), showCloseIcon = false)
        try {
            when (val shareResult = viewModel.getShareLinkUseCase.getFriendsInviteLink(1)) {
                is ShareResult.Success -> {
                    val shareLinkData = shareResult.data
                    val shareUrl = shareLinkData.shareUrl
                    // A success with a null or blank URL is handled like a failure: no event is
                    // logged and no share sheet opens.
                    if (shareUrl.isNullOrBlank()) {
                        ToastUtils2.shortToast(StringResources.getString(R.string.home_profile_share_link_empty))
                    } else {
                        AppLogEventBuilder.create("share_link_panel_show").apply {
                            putString("current_page", "mine")
                            report()
                        }
                        // When the result carries no title, a localized default built from the app
                        // name is used.
                        val title =
                            shareLinkData.title
                                ?: StringResources.getString(R.string.home_share_invite_friends, ConfigHelper.getAppName())
                        callSystemShare(
                            shareTitle = title,
                            shareUrl = shareUrl
                        )
                    }
                }

                is ShareResult.Error -> {
                    ToastUtils2.shortToast(shareResult.message)
                }
            }
        } catch (e: Exception) {
            // Exceptions from the fetch, the event report or the share call all land here.
            LogUtils.error("UserProfileViewModel", "系统分享失败: ${e.message}")
            ToastUtils2.shortToast(StringResources.getString(R.string.home_profile_share_failed))
        } finally {
            LoadingController.resetLoadingState()
        }
    }
}
