/*
 * Shares one story to the WeChat timeline as an image. shareWebLink checks the story's review
 * status and images, and requests storage permission if needed. It then calls
 * performMergeAndShare, which shows a loading dialog and runs StoryMergeLambda in the action's
 * scope. performWXTimelineShare makes a small thumbnail from an image file and builds a title from
 * the creator's nickname. It then configures a WxShareHelper whose callbacks forward success to
 * shareCallback and integer result codes to onFinished.
 */
package pluc

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LifecycleOwner
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.R
import kotlinx.coroutines.launch
import share.action.ShareMenuItemDefaults
import lacp.AppLogger
import app.util2.StringResources
import share.link.checkReviewStatusEnableShow
import app.share.GenericWXTimelineShareAction
import share.story.StoryMergeLambda
import app.model3.StringTriple
import app.toast.ToastUtils2
import pycl.WxShareHelper

class StoryShareAction(
    lifecycleOwner: LifecycleOwner,
    internal val activity: Activity,
    internal val baseStory: BaseStory,
    private val onFinished: ((Int) -> Unit)? = null
) : GenericWXTimelineShareAction(lifecycleOwner) {


    /**
     * 执行微信分享（朋友圈）
     * 
     * @param filePath 图片文件路径
     * @param fileProviderUri FileProvider URI
     */
    internal fun performWXTimelineShare(filePath: String, fileProviderUri: String?) {
        // Images taller than 1.5 times their width are decoded in full, and their top-left corner
        // is cropped to at most 100×100. Other images are decoded with a sample size instead. Any
        // exception gives a null thumbnail, and the share goes ahead without one.
        val thumbnail = try {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(filePath, options)
            val imageWidth = options.outWidth
            val imageHeight = options.outHeight
            // A 1080×2400 image qualifies, because 2400 > 1620, and is cropped. A 1080×1350 image
            // takes the sampled path.
            val diskBitmap = if (imageHeight > imageWidth * 1.5) BitmapFactory.decodeFile(filePath) else null
            
            if (diskBitmap != null) {
                val size = 100
                val cropWidth = minOf(size, imageWidth)
                val cropHeight = minOf(size, imageHeight)
                val cropped = Bitmap.createBitmap(diskBitmap, 0, 0, cropWidth, cropHeight)
                // An 80×300 image gives an 80×100 crop, which is then stretched to 100×100.
                if (cropWidth < size || cropHeight < size) {
                    val scaled = Bitmap.createScaledBitmap(cropped, size, size, true)
                    // The guard keeps the returned bitmap from being recycled if it is the same
                    // object as the crop.
                    if (cropped != scaled) cropped.recycle()
                    diskBitmap.recycle()
                    scaled
                } else {
                    // The full decode is no longer needed once the 100×100 crop exists.
                    diskBitmap.recycle()
                    cropped
                }
            } else {
                // A 4000×3000 image gives max(40, 30, 1) = 40. When both sides are under 200
                // pixels the result is 1, so the image decodes at full size.
                val inSampleSize = maxOf(maxOf(imageWidth / 100, imageHeight / 100), 1)
                BitmapFactory.decodeFile(filePath, BitmapFactory.Options().apply { 
                    this.inSampleSize = inSampleSize 
                })
            }
        } catch (e: Exception) {
            AppLogger.getLogE("创建缩略图失败: ${e.message}")
            null
        }

        // A null creator or nickname selects the fallback title. A blank nickname is still used.
        val title = baseStory.creator?.nickname?.let { nickname ->
            StringResources.getString(R.string.home_share_wx_timeline_title, nickname)
        } ?: StringResources.getString(R.string.home_share_wx_timeline_fallback)

        // The success callback ignores its argument and invokes shareCallback with null. The
        // result callback forwards only Int codes to onFinished.
        val wxShareHelper = WxShareHelper(this.lifecycleOwner)
        wxShareHelper.config(
            StringTriple(title),
            thumbnail,
            baseStory.storyId,
            { _ -> shareCallback?.invoke(null) },
            { code -> (code as? Int)?.let { this.onFinished?.invoke(it) } },
        ) {
            // Scene 1 is the WeChat timeline.
            shareImageSmart(filePath, fileProviderUri, 1)
        }
    }

    override fun shareWebLink(): Boolean {
        val story = this.baseStory
        // Stories that fail the review check return false without any message.
        return if (!story.checkReviewStatusEnableShow()) {
            false
        } else if (story.images.isEmpty()) {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_share_no_images))
            false
        } else {
            // Returns true once the share has started or permission has been requested, even if
            // the user later denies it. Denial only shows a toast.
            if (!PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)) {
                PermissionUtil.requestStorage(
                    { performMergeAndShare() },
                    { ToastUtils2.shortToast(StringResources.getString(R.string.home_share_need_storage_permission)) }
                )
            } else performMergeAndShare()
            true
        }
    }

    fun performMergeAndShare() {
        // The loading dialog is shown before the coroutine starts. Nothing in this method
        // dismisses it.
        ShareMenuItemDefaults.showLoadingDialog(this, StringResources.getString(com.callelor.moment.common.R.string.common_loading_text), true)
        scope.launch {
            StoryMergeLambda(this@StoryShareAction)()
        }
    }
    
    /**
     * 创建故事分享 Action 的工厂方法
     */
    companion object {
        /**
         * Equivalent to calling the constructor directly.
         */
        fun createForStoryShare(
            lifecycleOwner: LifecycleOwner,
            activity: Activity,
            baseStory: BaseStory,
            onFinished: ((Int) -> Unit)? = null
        ): StoryShareAction {
            return StoryShareAction(lifecycleOwner, activity, baseStory, onFinished)
        }
    }
}
