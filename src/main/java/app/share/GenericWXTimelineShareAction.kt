package app.share

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.LifecycleOwner
import app.model3.StringTriple
import app.share.save.ImageMergeUtil
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R as HomeR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import lacp.AppLogger
import lacp.LogUtils
import pysc.WXManager
import pycl.WxShareHelper

/**
 * WeChat Moments (朋友圈) share menu item. Requires real [ShareContent.LinkContent], same as [GenericWXShareAction].
 */
open class GenericWXTimelineShareAction(
    private val lifecycleOwner: LifecycleOwner,
    private val shareData: ShareContent? = null,
) : share.action.SelectableItem {

    companion object {
        private const val TAG = "GenericWXTimelineShareAction"
    }

    /**
     * The supervisor job lets a later share launch even after an earlier coroutine failed. Main is
     * used because the helper is configured inside the coroutine.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Replaced on every setOnChange call and invoked with null when the share helper is dismissed.
     */
    private var shareCallback: ((String?) -> Unit)? = null

    /**
     * Nothing is shared unless the app is installed and reports a non-zero support level. Each
     * failure, including a thrown exception, ends in a toast and false.
     */
    final override fun isSelected(): Boolean {
        try {
            if (!WXManager.isWxInstalled()) {
                ToastUtils2.shortToast(
                    StringResources.getString(HomeR.string.home_share_app_not_installed))
                return false
            }
            if (WXManager.getSupportApiLevel() == 0) {
                ToastUtils2.shortToast(
                    StringResources.getString(HomeR.string.home_share_wechat_version_low))
                return false
            }
        } catch (e: Exception) {
            ToastUtils2.shortToast(
                StringResources.getString(
                    HomeR.string.home_share_failed_msg, e.message ?: ""))
            AppLogger.getLogE(e)
            return false
        }
        return shareWebLink()
    }

    final override fun getValue(): Any = HomeDrawableIds.icon_share_pyq

    @Composable
    final override fun getContentColor(): Color? {
        share.action.ShareMenuItemDefaults.getDefaultIconTint()
        return null
    }

    final override fun isExpanded(): Boolean {
        return false
    }

    final override fun showConfirm(message: String, isShowCancel: Boolean, onConfirm: () -> Unit) {
        share.action.ShareMenuItemDefaults.showLoadingDialog(message, isShowCancel, onConfirm)
    }

    final override fun isCheckable(): Boolean {
        return false
    }

    @Composable
    final override fun getIconColor(): Color? {
        share.action.ShareMenuItemDefaults.getDefaultDisabledIconTint()
        return null
    }

    final override fun getBadgeCount(): Int? = HomeDrawableIds.icon_share_pyq

    final override fun setOnChange(callback: (String?) -> Unit) {
        shareCallback = callback
    }

    private fun sendToTimeline(
        shareUrl: String,
        linkContent: ShareContent.LinkContent,
        imageBitmap: Bitmap?,
        scene: WxShareHelper,
    ) {
        // Scene 1 is what separates this from GenericWXShareAction, which uses 0.
        scene.shareImageWithScene(
            url = shareUrl,
            title = linkContent.title,
            description = linkContent.description,
            bitmap = imageBitmap,
            wxShareScene = 1,
        )
    }

    /**
     * A blank url skips the download. Any Throwable from the download is logged and turned into
     * null. When the download yields no entries, the result is also null.
     */
    private suspend fun loadBitmapFromUrl(url: String): Bitmap? {
        if (url.isBlank()) {
            LogUtils.warn(TAG, "loadBitmapFromUrl: empty image url")
            return null
        }
        return try {
            val application = BaseApplication.getInstance()
            val downloaded = ImageMergeUtil.downloadImagesWithExif(application, listOf(url))
            downloaded.firstOrNull()?.first
        } catch (e: Throwable) {
            LogUtils.warn(
                TAG, "loadBitmapFromUrl failed: ${e.message}")
            null
        }
    }

    final override fun getName(): String = StringResources.getString(HomeR.string.home_share_channel_wechat_timeline)

    final override fun isEnable(): Boolean = true

    /**
     * False only when shareData is not LinkContent or its url is null or blank. Otherwise true is
     * returned immediately, before the image is fetched or the helper shown.
     */
    open fun shareWebLink(): Boolean {
        val linkContent = shareData as? ShareContent.LinkContent ?: return false
        val shareUrl = linkContent.url
        if (shareUrl.isNullOrBlank()) {
            return false
        }

        scope.launch {
            // The send lambda captures this variable, so it sees the bitmap loaded above, or null
            // if there was no image url or the load failed.
            var imageBitmap: Bitmap? = null
            linkContent.imageUrl?.let { imageUrl ->
                imageBitmap = loadBitmapFromUrl(imageUrl)
            }
            val wxShareHelper = WxShareHelper(lifecycleOwner)
            // Empty strings stand in for a null title or description here only. sendToTimeline
            // receives the original nullable values.
            wxShareHelper.config(
                shareTitle = StringTriple(linkContent.title ?: "", linkContent.description ?: ""),
                shareBitmap = imageBitmap,
                onDismiss = {
                    shareCallback?.invoke(null)
                },
                shareShowSelectCallback = { scene -> sendToTimeline(shareUrl, linkContent, imageBitmap, scene) }
            )
        }
        return true
    }
}
