/*
 * A share-menu entry that opens an external app, in one of two modes picked by directShare. Direct
 * mode checks that the app is installed and opens it. Story mode first requires a story, a passing
 * review-status check, the installed app and storage permission. It then calls saveVideoAndJump,
 * which shows a cancellable loading dialog and starts StoryActionCoroutine in the lifecycle scope
 * with this channel. saveJob tracks the single running save, so both a new save and a dialog
 * cancel stop the previous one.
 */
package app.share.channel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.story.StoryActionCoroutine
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import share.action.SelectableItem
import share.action.ShareMenuItemDefaults
import share.link.ShareReviewStatusUtil

/**
 * 小红书分享渠道
 *
 * - directShare 为 true 时直接启动小红书应用，不进行分享
 * - 否则保存作品后跳转小红书分享
 */
class XhsShareChannel(
    private val lifecycleOwner: LifecycleOwner,
    private val activity: Activity,
    private val story: BaseStory? = null,
    internal val callback: ((Int) -> Unit)? = null,
    private val directShare: Boolean = false
) : SelectableItem {

    /**
     * This is never reassigned, so isEnable is always true.
     */
    private val enabled = true
    /**
     * This is set through setOnChange. Only direct mode invokes it, with null, after a successful
     * launch.
     */
    internal var onChange: ((Any?) -> Unit)? = null
    private var saveJob: Job? = null

    override val name: String
        get() = StringResources.getString(HomeStringIds.home_share_channel_xhs)
    override val value: Any? = HomeDrawableIds.icon_share_xhs

    override val isEnable: Boolean
        get() = enabled

    override val isCheckable: Boolean = false

    override fun setOnChange(callback: (Any?) -> Unit) {
        onChange = callback
    }

    /**
     * This returns true only after a direct launch, or when the save starts immediately. A false
     * result covers both failures and the case where the save waits on a permission prompt.
     */
    override fun select(): Boolean {
        if (directShare) {

            // 检查是否安装了小红书
            val packageManager = activity.packageManager
            // getPackageInfo throws for a package that is not installed. Any exception here maps
            // to false and shows the not-installed toast.
            val isAppInstalled = try {
                packageManager.getPackageInfo("com.xingin.xhs", 0)
                true
            } catch (e: Exception) {
                ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_xhs_not_installed))
                false
            }
            if (!isAppInstalled) return false

            if (openXHS(activity)) {
                onChange?.invoke(null)
                return true
            }
            // The installed app resolved neither the deep link nor a launch intent. The channel
            // name is formatted into the message.
            ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_unavailable, name))
            return false
        } else {


            if (story == null) {
                ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_not_supported))
                return false
            }
            // A story that fails the review-status check returns false without a toast from this
            // class.
            if (!ShareReviewStatusUtil.checkReviewStatusEnableShow(story)) return false

            // 检查是否安装了小红书
            val packageManager = activity.packageManager
            val isAppInstalled = try {
                packageManager.getPackageInfo("com.xingin.xhs", 0)
                true
            } catch (e: Exception) {
                ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_xhs_not_installed))
                false
            }
            if (!isAppInstalled) return false


            val needPermission = !com.callelor.moment.common.compose.permission.PermissionProxy.hasPermissions(
                com.callelor.moment.common.compose.permission.PermissionType.WRITE_STORAGE
            )
            if (needPermission) {
                // If permission is granted, the save starts from the callback. If it is denied,
                // only the denial toast is shown.
                PermissionUtil.requestStorage(
                    { saveVideoAndJump(lifecycleOwner, activity, story) },
                    {
                        ToastUtils2.shortToast(
                            StringResources.getString(HomeStringIds.home_share_video_save_storage_permission_denied)
                        )
                    }
                )
                // This returns false even though the save may still start later, once permission
                // is granted.
                return false
            }


            saveVideoAndJump(lifecycleOwner, activity, story)
            return true
        }
    }

    /**
     * This runs on IO in the lifecycle scope, so the request stops when that lifecycle is
     * destroyed. The response handling then moves to Main inside StoryShareApiCall.
     */
    internal fun callStoryShareApi(story: BaseStory) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            StoryShareApiCall(story, this@XhsShareChannel)(this)
        }
    }

    internal fun openXHS(activity: Activity): Boolean {
        val packageManager = activity.packageManager
        // The post deep link is tried first. NEW_TASK lets the external app start in its own task.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("xhsdiscover://post/")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // If no activity resolves the deep link, the code falls back to the package's launch
        // intent. If that is also null, the result is false.
        return if (intent.resolveActivity(packageManager) != null) {
            activity.startActivity(intent)
            true
        } else {
            val launchIntent = packageManager.getLaunchIntentForPackage("com.xingin.xhs")
            launchIntent?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(it)
                true
            } ?: false
        }
    }

    fun saveVideoAndJump(lifecycleOwner: LifecycleOwner, activity: Activity, story: BaseStory) {
        // Cancelling the previous save keeps at most one save job running.
        saveJob?.cancel()

        // The cancel lambda reads saveJob when the dialog is dismissed, so it cancels whichever
        // job is current at that moment.
        ShareMenuItemDefaults.showLoadingDialog(
            message = StringResources.getString(HomeStringIds.home_share_saving),
            cancelable = true,
            onCancel = { saveJob?.cancel() }
        )

        // A dynamicStatus of 1 gives "dynamic". Any other value, such as 0 or 2, gives "static".
        val videoStatus = if (story.dynamicStatus == 1) "dynamic" else "static"

        saveJob = lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Case 9 saves the story video, then opens Xiaohongshu through this channel.
            StoryActionCoroutine(activity, story, videoStatus, this@XhsShareChannel, 9)(this)
        }
    }

    companion object {

        /**
         * This always builds story mode, so select goes through the review, install, permission
         * and save steps.
         */
        fun createForStoryShare(
            lifecycleOwner: LifecycleOwner,
            activity: Activity,
            baseStory: BaseStory,
            callback: ((Int) -> Unit)? = null
        ): XhsShareChannel {
            return XhsShareChannel(
                lifecycleOwner = lifecycleOwner,
                activity = activity,
                story = baseStory,
                callback = callback,
                directShare = false
            )
        }
    }

}
