/*
 * Saves one story's images or video to the device as an item in a share menu. select() checks
 * three gates in order: review status, at least one image, and storage permission. It then hands
 * the story and two save callbacks to the header content set through setheaderContent, which
 * decides which save runs. Image saves show a loading dialog and launch on the main-thread scope,
 * then report through SaveImageCall, which may call callStoryShareApi. Video saves run on
 * StoryVideoSaver's scope after a per-story check and a slot check.
 */
package app.share.save

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import share.action.SelectableItem
import share.action.ShareMenuItemDefaults
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R
import com.callelor.moment.thirdparty.share.api.ItemShareRequest
import com.callelor.moment.thirdparty.share.api.ShareServiceProvider
import com.callelor.moment.thirdparty.share.api.getInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import lacp.LogUtils
import app.util2.StringResources
import share.link.ShareReviewStatusUtil
import kert.AppTheme
import app.toast.ToastUtils2

class SaveAction(
    val activity: Activity,
    val story: BaseStory
) : SelectableItem {
    
    companion object {
        private const val TAG = "SaveAction"
    }
    
    /**
     * SupervisorJob keeps one failed save or share coroutine from cancelling the others started
     * here; work starts on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Overwritten at the start of each save: DEFAULT for the long image, MULTI_IMAGE for separate
     * images, VIDEO for video.
     */
    var saveMode: DownloadType = DownloadType.DEFAULT
    
    /**
     * Set through setOnChange; SaveImageCall invokes it with null only after a successful image
     * save that did not skip the share call.
     */
    var saveCallback: ((Boolean?) -> Unit)? = null
    


    /**
     * Receives the story's share count plus one after the share endpoint reports success, e.g.
     * shares 4 gives 5.
     */
    var shareSuccessWithCountCallback: ((Int) -> Unit)? = null



    /**
     * Takes the story, the multi-image save and the video save; while it is null, a select() that
     * passes every gate starts no save.
     */
    private var headerContent: ((BaseStory, () -> Unit, () -> Unit) -> Unit)? = null

    // 静默模式下不弹出保存结果提示
    internal val silent: Boolean
        get() = false

    override val name: String
        get() = StringResources.getString(R.string.home_share_save_action)

    override val value: Any
        get() = HomeDrawableIds.icon_share_save

    /**
     * Grays the item out when the story has no images; select() repeats this check and shows a
     * toast instead.
     */
    override val isEnable: Boolean
        get() = story.images.isNotEmpty()

    override val isVisible: Boolean
        get() = true

    override val isExpanded: Boolean
        get() = true

    override val disabledIcon: Int?
        get() = HomeDrawableIds.icon_share_save

    override val iconColor: Color
        @Composable get() = imageTintColor()

    override val contentColor: Color
        @Composable get() = imageTintColor()


    override fun showLoading(
        message: String,
        cancelable: Boolean,
        onCancel: () -> Unit,
    ) {
        ShareMenuItemDefaults.showLoadingDialog(message, cancelable, onCancel)
    }


    override fun setOnChange(callback: (Any?) -> Unit) {
        saveCallback = callback
    }

    /**
     * Returns false only when the review or image gate stops it; true does not mean a save
     * finished, since the permission request may still be pending.
     */
    override fun select(): Boolean {

        if (!ShareReviewStatusUtil.checkReviewStatusEnableShow(story, true)){
            return false
        }


        if (story.images.isEmpty()){
            ToastUtils2.shortToast(StringResources.getString(R.string.home_save_no_images))
            return false
        }




        // Without storage permission the request runs asynchronously and the save flow continues
        // from its success callback; denial only shows a toast.
        if (!PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)) {


            PermissionUtil.requestStorage(
                onSuccess = {

                    onActionClick()
                },
                onFailed = {

                    onNoPermissionClick()
                }
            )

            return true
        }


        onActionClick()
        return true
    }

    fun setheaderContent(content: (BaseStory, () -> Unit, () -> Unit) -> Unit) {
        this.headerContent = content
    }

    @Composable
    fun imageTintColor(): Color {
        return AppTheme.colors.iconTint
    }

    private fun onActionClick() {
        headerContent?.invoke(
            story,
            ::onPreviewMultiImage,
            ::onPreviewVideo
        )
    }

    private fun onPreviewVideo() {
        saveVideo()
    }

    private fun onPreviewMultiImage() {
        saveMultiImage()
    }

    private fun onNoPermissionClick() {
        ToastUtils2.shortToast(StringResources.getString(R.string.home_save_no_permission))
    }

    /**
     * 保存图片后调用item/share接口
     */
    internal fun callStoryShareApi() {
        // Request failures and exceptions are only logged; the count callback fires on success
        // alone.
        scope.launch {
            try {
                LogUtils.debug(TAG, "保存成功，调用item/share接口: itemId=${story.storyId}")
                
                val request = ItemShareRequest.create(story.storyId)
                val shareApi = ShareServiceProvider.getInstance()
                val result = shareApi.share(request)
                
                if (result.isSuccess) {
                    LogUtils.debug(TAG, "item/share接口调用成功")

                    shareSuccessWithCountCallback?.invoke(story.shares + 1)
                } else {
                    LogUtils.error(TAG, "item/share接口调用失败: ${result.msg}")
                }
            } catch (e: Exception) {
                LogUtils.error(TAG, "item/share接口请求异常: ${e.message}")
            }
        }
    }
    
    /**
     * 保存长图
     * @param skipShareApi 是否跳过调用分享接口
     */
    fun saveLongImage(skipShareApi: Boolean = false) {


        saveMode = DownloadType.DEFAULT
        ShareMenuItemDefaults.showLoadingDefault(this,
            StringResources.getString(R.string.home_save_loading), true, null)

        // The merge result arrives in the callback and goes to SaveImageCall, which closes the
        // loading dialog shown above.
        scope.launch(Dispatchers.Main) {
            ImageMergeUtil.mergeAndSaveToGallery(
                activity = activity,
                story = story
            ) { result ->

                SaveImageCall.onSaveResult(this@SaveAction,skipShareApi,result)
            }
        }
    }
    
    /**
     * 保存多张图片
     */
    fun saveMultiImage(skipShareApi: Boolean = false) {


        saveMode = DownloadType.MULTI_IMAGE
        ShareMenuItemDefaults.showLoadingDefault(this,
            StringResources.getString(R.string.home_save_loading),
            true, null)

        // The watermark style is resolved once, before the coroutine starts, and passed into the
        // save.
        val watermarkStyle = RemixWatermarkUtils.resolveWatermarkStyle()
        this@SaveAction.scope.launch(Dispatchers.Main) {
            SaveStoryImagesCoroutine(this@SaveAction,watermarkStyle,skipShareApi)()
        }



    }
    
    /**
     * 保存视频到相册
     */
    fun saveVideo(callback: ((Boolean?) -> Unit)? = null) {
        // Dynamic status 1 saves as "dynamic", any other value as "static".
        val videoType = if (story.dynamicStatus == 1) "dynamic" else "static"
        // A non-null tracker state means this story's video is already being saved, so a second
        // save is refused with callback(false).
        if (StoryVideoSaveTracker.getSaveState(story.storyId) != null) {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_share_video_saving))
            callback?.invoke(false)
            return
        }
        // When the saver grants no slot, the request is refused the same way.
        if (!StoryVideoSaver.tryAcquireSaveSlot()) {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_share_video_wait))
            callback?.invoke(false)
            return
        }

        saveMode = DownloadType.VIDEO
        // Marks the story as saving before launch so a repeated tap hits the check above.
        StoryVideoSaveTracker.startStoryVideoSave(story.storyId)

        // The coroutine runs on the saver's own scope instead of this action's and receives the
        // application context, not the activity.
        val publicContext = activity.applicationContext
        StoryVideoSaver.getSaveScope().launch {
            SaveVideoCoroutine(publicContext,this@SaveAction, videoType, callback)()
        }
    }
}
