/*
 * Shares an item to the WeChat timeline as an image. It shows a cancelable loading dialog and asks
 * the use case for a share link. Where the link lacks a title, description or image, it falls back
 * to the target's own values, then loads the bitmap. Everything goes to WxShareHelper with a
 * success callback that reports the share id. Every exit path, including early returns and
 * exceptions, closes the loading dialog in the finally block.
 */
package app.share2

import android.graphics.Bitmap
import lacp.AppLogger
import lacp.LogUtils
import pycl.WxShareHelper
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R
import com.callelor.moment.home.share.api.ShareLinkData
import friends.BitmapShareAction
import share.action.ShareMenuItemDefaults
import share.feedback.ShareResult

private const val TAG = "ItemWXTimelineShareAction"

/**
 * Passes null to the callback when the link carries no shareParams.
 */
private fun TimelineShare.callShareSuccess(shareParams: ShareLinkData) {
    shareSuccessCallback?.invoke(shareParams.shareParams?.shareId)
}

// 以图片形式分享到微信朋友圈
private fun sendImageToTimeline(
    title: String,
    summary: String,
    shareUrl: String,
    bitmap: Bitmap,
    wxShareHelper: WxShareHelper
) {
    wxShareHelper.shareToTimeline(shareUrl, title, summary, bitmap, 1)
}

/**
 * 获取分享链接并加载分享图，然后分享到微信朋友圈
 */
suspend fun TimelineShare.shareToWxTimeline() {
    ShareMenuItemDefaults.showLoadingDefault(
        this,
        message = StringResources.getString(R.string.home_share_preparing),
        isCancelable = true
    )

    try {
        val resp = getShareLinkUseCase.getShareLink(target.itemType, target.itemId, 9)

        // An Error shows its own message when it has one; any other non-Success result, or an
        // Error with no message, shows the generic link-failed text.
        if (resp !is ShareResult.Success) {
            ToastUtils2.shortToast(
                (resp as? ShareResult.Error)?.message
                    ?: StringResources.getString(R.string.home_share_link_failed)
            )
            return
        }
        val shareLink = resp.data

        val shareUrl = shareLink.shareUrl
        if (shareUrl.isNullOrBlank()) {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_share_link_empty))
            return
        }

        // A blank server title counts as missing: a title of "  " falls back to target.title, and
        // the description falls back the same way.
        val title = shareLink.title?.takeUnless { it.isBlank() } ?: target.title
        val desc = shareLink.description?.takeUnless { it.isBlank() } ?: target.description

        // Only a null imageUrl falls back to target.imageUrl; a blank one is passed to the loader
        // unchanged.
        val bitmap = ShareImageLoader.loadBitmap(shareLink.imageUrl ?: target.imageUrl)
        LogUtils.debug(TAG, "share item to WeChat timeline: itemType=${target.itemType}, itemId=${target.itemId}")

        WxShareHelper(lifecycleOwner).config(
            BitmapShareAction(title, desc),
            bitmap,
            onSuccess = { callShareSuccess(shareLink) },
            asyncBlock = { helper -> sendImageToTimeline(title, desc, shareUrl, bitmap, helper) }
        )
    } catch (e: Exception) {
        ToastUtils2.shortToast(StringResources.getString(R.string.home_share_failed_msg, e.message ?: ""))
        AppLogger.getLogE(e)
    } finally {
        ShareMenuItemDefaults.cancelLoading()
    }
}
