/*
 * Fetches a share link for the story from the host's repository and shares it to WeChat as a mini
 * program card. The card has a title, description, thumbnail and message extension. The loading
 * dialog shown at the start is dismissed in finally on every path. Cancellation is rethrown, while
 * other exceptions and non-success results end in a toast.
 */
package pluc

import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import app.config3.Environment2
import app.config3.ServerConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import share.action.ShareMenuItemDefaults
import lacp.AppLogger
import app.util2.StringResources
import app.model3.StringTriple
import share.feedback.ShareResult
import app.toast.ToastUtils2
import pycl.WxShareHelper

class WxShareCoroutine(
    private val host: WXShareAction,
    private val story: BaseStory
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Shown before the network request. The finally block below always cancels it.
        ShareMenuItemDefaults.showLoadingDialog(host, StringResources.getString(R.string.home_share_preparing), true)
        try {
            val result = host.shareRepository.getShareLink(
                itemType = 1,
                itemId = story.storyId,
                channel = 11
            )
            when (result) {
                is ShareResult.Success -> {
                    val linkInfo = result.data
                    val path = linkInfo.path
                    val webpageUrl = linkInfo.miniAppShareUrl
                    // A null or blank title from the server falls back to the default text with
                    // the app name.
                    val title = linkInfo.title?.takeIf { it.isNotBlank() } 
                        ?: StringResources.getString(R.string.home_share_wx_default_desc, ConfigHelper.getAppName())
                    // A null or blank description is built from the creator's nickname. A generic
                    // word is used when the nickname is missing or blank.
                    val description = linkInfo.description?.takeIf { it.isNotBlank() } 
                        ?: run {
                            val creatorName = story.creator?.nickname?.takeIf { it.isNotBlank() } ?: StringResources.getString(R.string.home_share_wx_friend)
                            StringResources.getString(R.string.home_share_wx_check_it) + "\"$creatorName\"的故事吧"
                        }
                    // The link's cover image is preferred. Without one, the host loads a bitmap
                    // from the story itself.
                    val thumbnail = if (!linkInfo.coverImage.isNullOrBlank()) {
                        host.loadBitmapFromUrl(linkInfo.coverImage)
                    } else {
                        host.loadFirstStoryBitmap(story)
                    }
                    val userName = linkInfo.miniprogramUserName ?: "gh_placeholder"
                    // If the stored value is neither null nor an Environment2, the cast throws.
                    // The generic catch below then turns that into a failure toast.
                    val config = ServerConfig.getServerType()
                        .getValueOrDefault(ServerConfig.getCurrentEnvironment()) as Environment2?
                    val miniprogramType = when (config) {
                        Environment2.TEST -> 2
                        Environment2.TEST_1 -> 2
                        Environment2.TEST_2 -> 2
                        else -> 0
                    }
                    // The story id is passed only when host.useStoryId is set, and null otherwise.
                    // Success notifies the host with the link's shareId.
                    WxShareHelper(host.lifecycleOwner).config(
                        StringTriple(title, description, host.buildMessageExt(story)),
                        thumbnail,
                        story.storyId.takeIf { host.useStoryId },
                        { _ -> host.notifyShareSuccess(linkInfo.shareParams?.shareId) },
                        { code -> (code as? Int)?.let { host.onResult?.invoke(it) } },
                    ) {
                        // Type 2 is WeChat's preview build of the mini program, used on the test
                        // servers; every other environment shares the release build.
                        shareMiniProgram(webpageUrl ?: "", userName, path ?: "pages/home/index",
                            title, description, thumbnail, isPreview = miniprogramType == 2)
                    }
                }
                else -> {
                    // Any non-Success result shows the Error's message, or a default text when it
                    // is not an Error or has no message.
                    ToastUtils2.shortToast((result as? ShareResult.Error)?.message ?: StringResources.getString(R.string.home_share_link_failed))
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not reported as a share failure. The
            // finally block still dismisses the dialog.
            throw e
        } catch (e: Exception) {
            // An exception without a message is formatted with an empty string.
            ToastUtils2.shortToast(StringResources.getString(R.string.home_share_failed_msg, e.message ?: ""))
            AppLogger.getLogE(e)
        } finally {
            // Runs after success, error results, exceptions and cancellation alike.
            ShareMenuItemDefaults.cancelLoading()
        }
    }
}
