/*
 * Offers the WeChat Moments entry in a share menu with the same flow as GenericWXShareAction:
 * select() checks that the app is installed and reports a nonzero API level, shareWebLink()
 * requires a LinkContent with a non-blank url, and a main-dispatcher coroutine loads an optional
 * thumbnail and configures a WxShareHelper. Beyond the label and icon resources, the behavioural
 * difference is that sendToTimeline passes scene 1 instead of 0. loadBitmapFromUrl is private
 * here. The callback registered through setOnChange is invoked with null when the helper reports a
 * result.
 */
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
    internal val lifecycleOwner: LifecycleOwner,
    private val shareData: ShareContent? = null,
) : share.action.SelectableItem {

    companion object {
        private const val TAG = "GenericWXTimelineShareAction"
    }

    /**
     * With SupervisorJob a thrown download or send failure ends only its own coroutine, leaving
     * the scope usable for the next selection.
     */
    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Assigned by setOnChange and read lazily inside the helper's onResult, so the latest
     * registered callback wins.
     */
    protected var shareCallback: ((Any?) -> Unit)? = null

    /**
     * Both availability checks run before any share data is inspected; any exception from them is
     * caught, logged and turned into a failure toast plus a false result.
     */
    final override fun select(): Boolean {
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

    /**
     * The same drawable serves as the normal and the disabled icon.
     */
    final override val value: Any
        get() = HomeDrawableIds.icon_share_pyq

    final override val contentColor: Color?
        @Composable get() {
            share.action.ShareMenuItemDefaults.getDefaultIconTint()
            return null
        }

    final override val isExpanded: Boolean
        get() {
            return false
        }

    final override fun showLoading(message: String, cancelable: Boolean, onCancel: () -> Unit) {
        share.action.ShareMenuItemDefaults.showLoadingDialog(message, cancelable, onCancel)
    }

    final override val isCheckable: Boolean
        get() {
            return false
        }

    final override val iconColor: Color?
        @Composable get() {
            share.action.ShareMenuItemDefaults.getDefaultDisabledIconTint()
            return null
        }

    final override val disabledIcon: Int?
        get() = HomeDrawableIds.icon_share_pyq

    final override fun setOnChange(callback: (Any?) -> Unit) {
        shareCallback = callback
    }

    private fun sendToTimeline(
        shareUrl: String,
        linkContent: ShareContent.LinkContent,
        imageBitmap: Bitmap?,
        scene: WxShareHelper,
    ) {
        // Scene 1 is the only argument that distinguishes this from the chat share, which passes
        // 0; title and description may be null here.
        scene.shareWebPage(
            url = shareUrl,
            title = linkContent.title,
            description = linkContent.description,
            thumb = imageBitmap,
            scene = 1,
        )
    }

    /**
     * A blank url returns null before any download is attempted; any Throwable from the download
     * is logged and also yields null, so the share proceeds without a thumbnail.
     */
    private suspend fun loadBitmapFromUrl(url: String): Bitmap? {
        if (url.isBlank()) {
            LogUtils.warn(TAG, "loadBitmapFromUrl: empty image url")
            return null
        }
        return try {
            val application = BaseApplication.getInstance()
            val downloaded = ImageMergeUtil.downloadImagesWithExif(application, listOf(url))
            // The helper receives a one-item list; firstOrNull covers an empty result and .first
            // picks the bitmap component.
            downloaded.firstOrNull()?.first
        } catch (e: Throwable) {
            LogUtils.warn(
                TAG, "loadBitmapFromUrl failed: ${e.message}")
            null
        }
    }

    final override val name: String
        get() = StringResources.getString(HomeR.string.home_share_channel_wechat_timeline)

    final override val isEnable: Boolean
        get() = true

    open fun shareWebLink(): Boolean {
        // Anything but a LinkContent, including the default null shareData, makes the item do
        // nothing and report false.
        val linkContent = shareData as? ShareContent.LinkContent ?: return false
        val shareUrl = linkContent.url
        // Rejects null, empty and whitespace-only urls before launching anything.
        if (shareUrl.isNullOrBlank()) {
            return false
        }

        // The download and send happen after select() has already returned, on the main
        // dispatcher.
        scope.launch {
            var imageBitmap: Bitmap? = null
            linkContent.imageUrl?.let { imageUrl ->
                imageBitmap = loadBitmapFromUrl(imageUrl)
            }
            val wxShareHelper = WxShareHelper(lifecycleOwner)
            // Empty strings replace a missing title or description for the StringTriple; the
            // trailing lambda's receiver is the helper, passed on as this.
            wxShareHelper.config(
                stringTriple = StringTriple(linkContent.title ?: "", linkContent.description ?: ""),
                bitmap = imageBitmap,
                onResult = {
                    shareCallback?.invoke(null)
                },
            ) { sendToTimeline(shareUrl, linkContent, imageBitmap, this) }
        }
        // True signals only that the coroutine was launched, not that the share reached WeChat.
        return true
    }
}
