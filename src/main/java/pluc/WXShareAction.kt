/*
 * Shares a story to WeChat, first rejecting a null story, a story that fails the review check or
 * one with no images, then taking one of three paths by the page type
 * `WxShareTypes.getWXShareType` returns. The H5 path fetches a share link in a coroutine under a
 * loading dialog, picks a title, description and thumbnail with fallbacks, and hands them to
 * `WxShareHelper` to share a web page. The long-image path makes sure storage permission is
 * granted before `performMergeAndShare` launches `MergeImageCoroutine`, and `performWXImageShare`
 * shares a local image file with a small thumbnail. The mini-program path launches
 * `WxShareCoroutine`, and in each shown `WxShareHelper` setup the integer codes from `onPrepared`
 * reach `onResult`, while share results reach the inherited `shareCallback`.
 */
package pluc

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LifecycleOwner
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import app.config.PageType
import app.deeplink2.DeepLinkUrls
import kotlinx.coroutines.launch
import share.action.cancelLoading
import share.action.showLoadingDialog
import lacp.AppLogger
import lacp.LogUtils
import app.model3.StringTriple
import org.json.JSONObject
import share.link.checkReviewStatusEnableShow
import app.share.GenericWXShareAction
import share.feedback.GetShareLinkUseCase
import share.feedback.ShareResult
import app.toast.ToastUtils2
import app.util2.StringResources
import pycl.WxShareHelper
import kotlin.math.max
import kotlin.math.min

/**
 * 微信分享动作
 */
class WXShareAction(
    lifecycleOwner: LifecycleOwner,
    internal val activity: Activity,
    internal val story: BaseStory?,
    internal val onResult: ((Int) -> Unit)? = null,
) : GenericWXShareAction(lifecycleOwner) {

    /**
     * Gives the H5 path its share link and carries the result as `ShareResult.Success` or
     * `ShareResult.Error`.
     */
    internal val shareRepository = GetShareLinkUseCase()

    // 是否使用 ID 分享
    var useStoryId: Boolean = true

    companion object {
        private const val TAG = "WXShareAction"

        /**
         * Only forwards its arguments to the constructor, so it yields the same object as calling
         * the constructor directly.
         */
        fun createForStoryShare(
            lifecycleOwner: LifecycleOwner,
            activity: Activity,
            story: BaseStory?,
            onResult: ((Int) -> Unit)? = null,
        ): WXShareAction {
            return WXShareAction(lifecycleOwner, activity, story, onResult)
        }
    }

    /**
     * Returns true as soon as a path has been started, before any coroutine, permission prompt or
     * share finishes, and returns false only from the three checks at the top; the review check
     * adds no toast in this method.
     */
    override fun shareWebLink(): Boolean {
        if (story == null) {
            ToastUtils2.shortToast(StringResources.getString(HomeStringResIds.home_share_not_supported))
            return false
        }

        // 检查是否可以分享
        if (!story.checkReviewStatusEnableShow()) {
            return false
        }

        if (story.images.isEmpty()) {
            ToastUtils2.shortToast(StringResources.getString(HomeStringResIds.home_share_no_images))
            return false
        }

        // 根据类型分支处理
        when (WxShareTypes.getWXShareType(story)) {
            // An unspecified page type falls back to the same web-link share as H5.
            PageType.H5, PageType.UNSPECIFIED -> {
                LogUtils.debug(TAG, "Using H5 share mode")
                scope.launch {
                    showLoadingDialog(
                        StringResources.getString(HomeStringResIds.home_share_preparing),
                        true
                    )
                    try {
                        // Any result that is not Success stops here and shows the error's message,
                        // or a generic failure text when the result is not an Error or its message
                        // is null.
                        val result =
                            shareRepository.getShareLink(1, story.storyId, 1)
                        if (result !is ShareResult.Success) {
                            ToastUtils2.shortToast(
                                (result as? ShareResult.Error)?.message
                                    ?: StringResources.getString(HomeStringResIds.home_share_link_failed)
                            )
                            return@launch
                        }
                        // `result` is smart-cast to Success by the check above, so `data` can be
                        // read directly.
                        val shareData = result.data

                        // 提取分享数据
                        val shareUrl = shareData.shareUrl
                        // A null or blank URL also ends the coroutine, and the `finally` block
                        // still closes the loading dialog.
                        if (shareUrl.isNullOrBlank()) {
                            ToastUtils2.shortToast(
                                StringResources.getString(HomeStringResIds.home_share_link_empty)
                            )
                            return@launch
                        }

                        // 分享标题
                        val shareTitle =
                            shareData.title?.takeIf { it.isNotBlank() }
                                ?: StringResources.getString(
                                    HomeStringResIds.home_share_wx_default_desc,
                                    ConfigHelper.getAppName()
                                )

                        // 分享描述
                        val shareDesc = shareData.description?.takeIf { it.isNotBlank() }
                            ?: "${StringResources.getString(HomeStringResIds.home_share_wx_check_it)}\"${
                        story.creator?.nickname.takeIf { !it.isNullOrBlank() }
                            ?: StringResources.getString(HomeStringResIds.home_share_wx_friend)
                            }\"的故事吧"

                        // 获取分享图片：优先使用后台返回的封面图，为空时使用故事首图
                        val coverUrl = shareData.coverImage
                        // A non-blank cover URL from the server wins, otherwise the story's first
                        // image is used, and a null bitmap is still passed on.
                        val shareBitmap: Bitmap? = if (!coverUrl.isNullOrBlank()) {
                            loadBitmapFromUrl(coverUrl)
                        } else {
                            loadFirstStoryBitmap(story)
                        }

                        // 创建微信分享动作
                        WxShareHelper(lifecycleOwner).config(
                            stringTriple = StringTriple(shareTitle, shareDesc, buildMessageExt(story)),
                            bitmap = shareBitmap,
                            storyId = if (useStoryId) story.storyId else null,
                            onResult = { notifyShareSuccess(shareData.shareParams?.shareId) },
                            onPrepared = { code -> (code as? Int)?.let { onResult?.invoke(it) } },
                        ) {
                            // This block is what `WxShareHelper` runs to share, while its
                            // `onResult` reports the server's share id through
                            // `notifyShareSuccess` and its `onPrepared` forwards only codes that
                            // are `Int`.
                            shareWebPage(shareUrl, shareTitle, shareDesc, shareBitmap)
                        }
                    } catch (e: Exception) {
                        // Any exception thrown while fetching the link or loading the bitmap ends
                        // in this toast and an error log instead of a crash.
                        ToastUtils2.shortToast(
                            StringResources.getString(
                                HomeStringResIds.home_share_failed_msg,
                                e.message.orEmpty()
                            )
                        )
                        AppLogger.getLogE(e)
                    } finally {
                        // Runs on every exit, including both early returns, so the dialog from
                        // `showLoadingDialog` is always cancelled.
                        cancelLoading()
                    }
                }
                return true
            }

            // The merge runs at once when permission is already held, otherwise only after the
            // user grants it, and a refusal ends with a toast.
            PageType.LONG_IMAGE -> {
                LogUtils.debug(TAG, "Using long image share mode")
                // 长图模式：先检查权限，再合并图片分享
                if (PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)) {
                    // 已授予权限，直接执行
                    performMergeAndShare()
                } else {
                    // 未授予权限，发起请求
                    PermissionUtil.requestStorage(
                        onSuccess = {
                            // 用户允许，继续执行
                            performMergeAndShare()
                        },
                        onFailed = {
                            // 用户拒绝，toast 提示
                            ToastUtils2.shortToast(
                                StringResources.getString(HomeStringResIds.home_share_need_storage_permission)
                            )
                        }
                    )
                }
                // Returns true even if the user later refuses the permission.
                return true
            }

            // Hands the work to `WxShareCoroutine`, which is invoked with this launch's coroutine
            // scope.
            PageType.MINI_PROGRAM -> {
                LogUtils.debug(TAG, "Using mini program share mode")
                // 小程序分享模式
                scope.launch { WxShareCoroutine(this@WXShareAction, story)(this) }
                return true
            }
        }
    }

    // 显示加载框后合并图片并分享
    fun performMergeAndShare() {
        // Without a story it returns before showing any dialog.
        val story = this.story ?: return

        // Nothing in this method dismisses this dialog once the merge coroutine is launched.
        showLoadingDialog(
            StringResources.getString(StringResIds.common_loading_text),
            true
        )

        // 长图模式：合并图片后分享
        scope.launch { MergeImageCoroutine(this@WXShareAction, story)() }
    }

    /**
     * Builds a JSON object whose only key is "route", e.g. storyId "abc" gives feedsUrl() +
     * "?init_story_id=abc", while a blank id gives the bare feeds URL.
     */
    internal fun buildMessageExt(story: BaseStory): String {
        val route = if (story.storyId.isNotBlank()) {
            "${DeepLinkUrls.feedsUrl()}?init_story_id=${story.storyId}"
        } else {
            DeepLinkUrls.feedsUrl()
        }
        return JSONObject().put("route", route).toString()
    }

    internal suspend fun loadFirstStoryBitmap(story: BaseStory): Bitmap? {
        // Only the first image is tried, and its stored URL is turned into a download URL before
        // loading.
        val url = story.images.firstOrNull()?.url?.let { OssUrlUtils.toDownloadUrl(it) }
        if (!url.isNullOrBlank()) {
            return loadBitmapFromUrl(url)
        }
        // Returns null when there is no image or the converted URL is blank, so the caller shares
        // without a thumbnail.
        LogUtils.warn(TAG, "loadFirstStoryBitmap: no image url for storyId=${story.storyId}")
        return null
    }

    /**
     * Does nothing when no `shareCallback` has been set.
     */
    internal fun notifyShareSuccess(shareId: String? = null) {
        shareCallback?.invoke(shareId)
    }

    internal fun performWXImageShare(story: BaseStory, imagePath: String, extraInfo: String) {
        // 生成 100x100 以内的缩略图：长图截取顶部区域，其余按比例采样解码
        val thumbBitmap: Bitmap? = try {
            val options = BitmapFactory.Options()
            // This first decode only reads the width and height into `options` and allocates no
            // pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, options)
            val width = options.outWidth
            val height = options.outHeight
            // An image counts as long when height > 1.5 × width, e.g. 1000×3000, and only then is
            // it fully decoded so its top-left corner can be cut.
            val source = if (height > width * 1.5) BitmapFactory.decodeFile(imagePath) else null
            if (source != null) {
                val cropWidth = min(100, width)
                val cropHeight = min(100, height)
                val cropped = Bitmap.createBitmap(source, 0, 0, cropWidth, cropHeight)
                // With a full 100×100 crop the crop is kept and the source freed, while a narrower
                // image, e.g. 80 px wide, is cropped to 80×100 and stretched to 100×100.
                if (cropWidth >= 100 && cropHeight >= 100) {
                    source.recycle()
                    cropped
                } else {
                    val scaled = Bitmap.createScaledBitmap(cropped, 100, 100, true)
                    // `createScaledBitmap` can hand back the same bitmap, so the crop is recycled
                    // only when it is a separate object.
                    if (cropped != scaled) {
                        cropped.recycle()
                    }
                    source.recycle()
                    scaled
                }
            } else {
                // Other images are decoded with a sample size of the larger of width/100 and
                // height/100, at least 1, e.g. 1080×1440 gives max(10, 14) = 14.
                val sampleSize = max(width / 100, height / 100).coerceAtLeast(1)
                val sampleOptions = BitmapFactory.Options()
                sampleOptions.inSampleSize = sampleSize
                BitmapFactory.decodeFile(imagePath, sampleOptions)
            }
        } catch (e: Exception) {
            // A failure here leaves the thumbnail null, and the share still goes ahead.
            AppLogger.getLogE("创建缩略图失败: ${e.message}")
            null
        }

        // The title includes the creator's nickname when there is one, and a fixed fallback title
        // is used otherwise.
        val title = story.creator?.nickname?.let {
            StringResources.getString(HomeStringResIds.home_flavor_share_image_title, it)
        } ?: StringResources.getString(HomeStringResIds.home_flavor_share_image_fallback_title)

        val content = StringResources.getString(
            HomeStringResIds.home_share_wechat_content,
            story.creator?.nickname
                ?: StringResources.getString(HomeStringResIds.home_flavor_share_user_fallback)
        )

        // Unlike the web path, `onResult` here passes its value straight to `shareCallback`
        // instead of a share id from the server.
        WxShareHelper(lifecycleOwner).config(
            stringTriple = StringTriple(title, content),
            bitmap = thumbBitmap,
            storyId = if (useStoryId) story.storyId else null,
            onResult = {
                shareCallback?.invoke(it)
            },
            onPrepared = { code -> (code as? Int)?.let { onResult?.invoke(it) } },
        ) {
            shareImageSmart(imagePath, extraInfo, 0)
        }
    }
}
