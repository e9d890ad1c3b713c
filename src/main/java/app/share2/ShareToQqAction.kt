/*
 * Shares an item to QQ as a web page built from a server-issued share link. shareLink launches a
 * main-thread coroutine that shows a loading indicator and fetches the link through
 * GetShareLinkUseCase. It replaces a blank title or description with the target's fallbacks and
 * hands the result to launchShare. launchShare configures QqShare and invokes the inherited
 * callback with the share id when QQ reports success. The loading indicator is cancelled in a
 * finally block, so it closes on every path, including early returns and exceptions.
 */
package app.share2

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import app.share.QQShareAction
import app.share.action2.QqShare
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R
import com.callelor.moment.home.share.api.ShareLinkData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import lacp.AppLogger
import lacp.LogUtils
import share.action.ShareMenuItemDefaults
import share.feedback.GetShareLinkUseCase
import share.feedback.ShareResult

class ShareToQqAction(
    lifecycleOwner: LifecycleOwner,
    activity: Activity,
    private val target: ItemShareTarget
) : QQShareAction(lifecycleOwner, activity) {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later shareLink calls can
     * still launch on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun shareLink(): Boolean {
        scope.launch {
            try {
                ShareMenuItemDefaults.showLoadingDefault(
                    this@ShareToQqAction,
                    StringResources.getString(R.string.home_share_preparing),
                    true,
                    null
                )
                when (val result = GetShareLinkUseCase().getShareLink(
                    itemType = target.itemType,
                    itemId = target.itemId,
                    channel = 2
                )) {
                    is ShareResult.Success -> {
                        val shareLinkData = result.data
                        val shareUrl = shareLinkData.shareUrl
                        // Without a URL there is nothing to share, so this returns early; the
                        // finally block still hides the loading indicator.
                        if (shareUrl.isNullOrBlank()) {
                            ToastUtils2.shortToast(StringResources.getString(R.string.home_share_link_empty))
                            return@launch
                        }

                        // takeIf turns a blank string into null, so a title of "  " falls back to
                        // target.fallbackTitle just like a missing one.
                        val title = shareLinkData.title?.takeIf { it.isNotBlank() }
                            ?: target.fallbackTitle
                        val description = shareLinkData.description?.takeIf { it.isNotBlank() }
                            ?: target.fallbackDescription
                        LogUtils.debug(
                            TAG,
                            "share item to QQ: itemType=${target.itemType}, itemId=${target.itemId}"
                        )
                        launchShare(title, description, shareUrl, shareLinkData)
                    }

                    is ShareResult.Error -> {
                        ToastUtils2.shortToast(
                            result.message ?: StringResources.getString(R.string.home_share_link_failed)
                        )
                    }

                    else -> ToastUtils2.shortToast(StringResources.getString(R.string.home_share_link_failed))
                }
            } catch (e: Exception) {
                // Any exception from the request or the share setup is reported with its message,
                // or with an empty string when it has none.
                ToastUtils2.shortToast(StringResources.getString(R.string.home_share_failed_msg, e.message ?: ""))
                AppLogger.getLogE(e)
            } finally {
                ShareMenuItemDefaults.cancelLoading()
            }
        }
        // This value is returned at once; the outcome is reported only through toasts and the
        // callback.
        return true
    }


    private fun launchShare(
        title: String,
        description: String,
        shareUrl: String,
        shareLinkData: ShareLinkData
    ) {
        // Like the title, a null or blank cover image falls back to the target's.
        QqShare(lifecycleOwner, activity).config(
            onSuccess = {
                callback?.invoke(shareLinkData.shareParams?.shareId)
            },
            asyncBlock = { qqShare ->
                qqShare.shareWebPage(
                    title = title,
                    summary = description,
                    targetUrl = shareUrl,
                    imageUrl = shareLinkData.coverImage?.takeIf { it.isNotBlank() }
                        ?: target.fallbackCoverImage
                )
            }
        )
    }

    companion object {
        private const val TAG = "ItemQQShareAction"
    }
}
