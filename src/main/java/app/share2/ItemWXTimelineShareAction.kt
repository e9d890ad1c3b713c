/*
 * Shares an item to the WeChat timeline as a web page, following the same path as the chat action
 * apart from the scene. shareWebLink shows a loading dialog inside a coroutine on the inherited
 * scope and requests the share link for the target. It replaces a blank title, description or
 * cover with the target's fallback values and loads the thumbnail. It then passes the page to
 * WxShareHelper. Cancelling the dialog in finally covers success, an error result, an exception
 * and the early return.
 */
package app.share2

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import app.model3.StringTriple
import app.share.GenericWXTimelineShareAction
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import kotlinx.coroutines.launch
import lacp.AppLogger
import lacp.LogUtils
import share.action.cancelLoading
import share.action.showLoadingDialog
import share.feedback.GetShareLinkUseCase
import share.feedback.ShareResult
import pycl.WxShareHelper

/**
 * 把可分享条目以网页链接的形式分享到微信朋友圈。
 *
 * 先根据 [ItemShareTarget] 取得分享链接，标题、描述和封面缺失时使用其中的保底字段。
 */
class ItemWXTimelineShareAction(
    lifecycleOwner: LifecycleOwner,
    activity: Activity,
    private val target: ItemShareTarget,
) : GenericWXTimelineShareAction(lifecycleOwner) {

    companion object {
        private const val TAG = "ItemWXTimelineShareAction"
    }

    /**
     * Because this is a custom getter, every access creates a fresh GetShareLinkUseCase instance.
     */
    private val getShareLinkUseCase: GetShareLinkUseCase
        get() = GetShareLinkUseCase()

    override fun shareWebLink(): Boolean {
        scope.launch {
            // 准备链接期间显示 loading，结束后在 finally 中关闭。
            this@ItemWXTimelineShareAction.showLoadingDialog(
                StringResources.getString(R.string.home_share_preparing),
                true,
            )
            try {
                // The coroutine suspends here while the dialog is visible. An exception from this
                // call or from any later step is turned into a toast by the catch below.
                val result = getShareLinkUseCase.getShareLink(
                    target.itemType,
                    target.itemId,
                    1,
                )

                when (result) {
                    is ShareResult.Success -> {
                        val data = result.data
                        val shareUrl = data.shareUrl
                        // An empty or blank link ends the flow with a toast. Even though
                        // return@launch exits early, the finally block still runs cancelLoading.
                        if (shareUrl.isNullOrBlank()) {
                            ToastUtils2.shortToast(
                                StringResources.getString(R.string.home_share_link_empty)
                            )
                            return@launch
                        }

                        // takeIf turns a blank result field into null so that the elvis falls
                        // back. For example, a description of "" yields
                        // target.fallbackDescription.
                        val webTitle = data.title?.takeIf { it.isNotBlank() }
                            ?: target.fallbackTitle
                        val webDesc = data.description?.takeIf { it.isNotBlank() }
                            ?: target.fallbackDescription
                        // The fallback cover is used when the result's cover is null or blank.
                        val webpageIcon = ItemShareImageLoader.loadBitmap(
                            coverImageUrl = data.coverImage?.takeIf { it.isNotBlank() }
                                ?: target.fallbackCoverImage,
                        )

                        LogUtils.debug(
                            TAG,
                            "share item to WeChat timeline: itemType=${target.itemType}, itemId=${target.itemId}"
                        )

                        val shareHelper = WxShareHelper(lifecycleOwner)
                        // Once the helper reports a result, shareCallback gets the result's
                        // shareId, which is null when shareParams is missing; the reported value
                        // itself is unused.
                        shareHelper.config(
                            StringTriple(webTitle, webDesc),
                            webpageIcon,
                            onResult = { _ ->
                                shareCallback?.invoke(data.shareParams?.shareId)
                            },
                        ) {
                            // WXSceneTimeline posts the page to the timeline. The icon is null
                            // when no cover could be loaded, and sharing still goes ahead.
                            shareWebPage(shareUrl, webTitle, webDesc, webpageIcon, SendMessageToWX.Req.WXSceneTimeline)
                        }
                    }
                    is ShareResult.Error -> {
                        // An error result prefers its own message and otherwise falls back to the
                        // generic link-failure string.
                        ToastUtils2.shortToast(
                            result.message
                                ?: StringResources.getString(R.string.home_share_link_failed)
                        )
                    }
                    else -> {
                        ToastUtils2.shortToast(
                            StringResources.getString(R.string.home_share_link_failed)
                        )
                    }
                }
            } catch (e: Exception) {
                ToastUtils2.shortToast(
                    StringResources.getString(R.string.home_share_failed_msg, e.message ?: "")
                )
                AppLogger.getLogE(e)
            } finally {
                this@ItemWXTimelineShareAction.cancelLoading()
            }
        }
        // Returns true right after launching the coroutine, before the fetch or the share has
        // finished.
        return true
    }
}
