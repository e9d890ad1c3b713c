/*
 * Shows a WeChat entry in a share menu and, when picked, shares a web link. select() first asks
 * WXManager whether the app is installed and reports a nonzero API level, showing a toast and
 * returning false if not; shareWebLink() then accepts only a LinkContent with a non-blank url. The
 * send itself runs later in a main-dispatcher coroutine, which may download a thumbnail,
 * configures a WxShareHelper bound to the lifecycle owner and hands it to sendToSession. The
 * callback stored by setOnChange is invoked with null from the helper's result callback.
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
 * WeChat share menu item.
 */
open class GenericWXShareAction(
    internal val lifecycleOwner: LifecycleOwner,
    private val shareData: ShareContent? = null,
) : share.action.SelectableItem {

    companion object {
        private const val TAG = "GenericWXShareAction"
    }

    /**
     * SupervisorJob keeps one failed share coroutine from cancelling the scope, so later select()
     * calls can still launch.
     */
    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Read only when the helper reports a result, so a callback set after select() but before that
     * result is still used; null means nobody is notified.
     */
    protected var shareCallback: ((Any?) -> Unit)? = null

    final override val name: String
        get() = StringResources.getString(HomeR.string.home_share_channel_wechat)

    final override val contentColor: Color?
        @Composable get() {
            share.action.ShareMenuItemDefaults.getDefaultIconTint()
            return null
        }

    final override val value: Any
        get() = HomeDrawableIds.icon_share_wx

    final override val isCheckable: Boolean
        get() = false

    final override val isExpanded: Boolean
        get() = false

    final override val isEnable: Boolean
        get() = true

    final override val iconColor: Color?
        @Composable get() {
            share.action.ShareMenuItemDefaults.getDefaultDisabledIconTint()
            return null
        }

    /**
     * Returns false with a toast when WeChat is missing, when its API level is 0 (the
     * version-too-low message) or when either check throws, in which case the exception message,
     * or an empty string, is formatted into the failure text.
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

    final override val disabledIcon: Int?
        get() = HomeDrawableIds.icon_share_wx

    final override fun showLoading(
        message: String,
        cancelable: Boolean,
        onCancel: () -> Unit,
    ) {
        share.action.ShareMenuItemDefaults.showLoadingDialog(message, cancelable, onCancel)
    }

    final override fun setOnChange(callback: (Any?) -> Unit) {
        shareCallback = callback
    }

    open fun shareWebLink(): Boolean {
        // A null shareData or any other ShareContent subtype returns false without a toast.
        val linkContent = shareData as? ShareContent.LinkContent ?: return false
        val shareUrl = linkContent.url
        // The url is nullable; null, empty and whitespace-only values are all rejected.
        if (shareUrl.isNullOrBlank()) {
            return false
        }

        scope.launch {
            var imageBitmap: Bitmap? = null
            // A null imageUrl skips the download, so the share goes out without a thumbnail; a
            // blank or failing url also leaves the bitmap null.
            linkContent.imageUrl?.let { imageUrl ->
                imageBitmap = loadBitmapFromUrl(imageUrl)
            }
            val wxShareHelper = WxShareHelper(lifecycleOwner)
            // Missing title or description become empty strings in the StringTriple, while
            // sendToSession passes the raw nullable values. The trailing lambda runs with the
            // helper as receiver, which is why this is passed as the WxShareHelper argument.
            wxShareHelper.config(
                stringTriple = StringTriple(linkContent.title ?: "", linkContent.description ?: ""),
                bitmap = imageBitmap,
                onResult = {
                    shareCallback?.invoke(null)
                },
            ) { sendToSession(shareUrl, linkContent, imageBitmap, this) }
        }
        // Returned before the coroutine runs, so true means only that the share was started.
        return true
    }

    /**
     * Downloads one image and returns its bitmap, or null for a blank url, an empty download
     * result or any Throwable; the blank and thrown cases are logged as warnings.
     */
    suspend fun loadBitmapFromUrl(url: String): Bitmap? {
        if (url.isBlank()) {
            LogUtils.warn(TAG, "loadBitmapFromUrl: empty image url")
            return null
        }
        return try {
            val application = BaseApplication.getInstance()
            val downloaded = ImageMergeUtil.downloadImagesWithExif(application, listOf(url))
            // firstOrNull covers an empty result, and .first takes the bitmap component of the
            // first entry.
            downloaded.firstOrNull()?.first
        } catch (e: Throwable) {
            LogUtils.warn(TAG, "loadBitmapFromUrl failed: ${e.message}")
            null
        }
    }

    private fun sendToSession(
        shareUrl: String,
        linkContent: ShareContent.LinkContent,
        imageBitmap: Bitmap?,
        scene: WxShareHelper,
    ) {
        // Scene 0 is the only value that differs from the Moments item, which passes 1.
        scene.shareWebPage(
            url = shareUrl,
            title = linkContent.title,
            description = linkContent.description,
            thumb = imageBitmap,
            scene = 0,
        )
    }
}
