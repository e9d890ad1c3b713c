/*
 * Presents Douyin as a share-menu entry with two modes chosen by douyinOnly. In douyinOnly mode,
 * select only checks that the Douyin package is installed and opens it. Otherwise it needs a story
 * that passes checkReviewStatusEnableShow, the installed app and storage write permission. Then
 * saveVideoAndJump runs StoryActionCoroutine, which receives this action, under a cancellable
 * loading dialog. saveJob tracks the single running save, so a new save or a dialog cancel stops
 * the previous one.
 */
package share.douyin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.story.StoryActionCoroutine
import com.callelor.moment.common.bean.base.isSuccess
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import com.callelor.moment.thirdparty.share.api.ItemShareRequest
import com.callelor.moment.thirdparty.share.api.ShareServiceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import share.action.SelectableItem
import share.action.ShareMenuItemDefaults
import share.link.checkReviewStatusEnableShow

/**
 * 抖音分享菜单项
 * 使用「保存视频后到对应APP发图片或视频」流程
 */
class DouyinShareAction(
    private val lifecycleOwner: LifecycleOwner,
    private val activity: Activity,
    private val baseStory: BaseStory? = null,
    private val onShareResult: ((Int?) -> Unit)? = null,
    private val douyinOnly: Boolean = false
) : SelectableItem {

    /**
     * Set through setOnChange; in douyinOnly mode it is invoked with null after Douyin opens.
     */
    internal var onChange: ((Any?) -> Unit)? = null
    /**
     * Holds at most one save; it is cancelled before each new save and when the loading dialog is
     * cancelled.
     */
    private var saveJob: Job? = null

    companion object {
        private const val PACKAGE_NAME = "com.ss.android.ugc.aweme"
        /**
         * Tried in list order, and the first entry that resolves to an activity is started.
         */
        private val SCHEMES = listOf(
            "aweme://open/camera",
            "snssdk1128://studio/composer?config=%7B%22common_data%22%3A%7B%22initial_scene%22%3A1%7D%7D"
        )

        /**
         * Leaves douyinOnly false, so select always takes the story-save path.
         */
        fun createForStoryShare(
            lifecycleOwner: LifecycleOwner,
            activity: Activity,
            baseStory: BaseStory,
            onShareResult: ((Int?) -> Unit)? = null
        ): DouyinShareAction {
            return DouyinShareAction(
                lifecycleOwner = lifecycleOwner,
                activity = activity,
                baseStory = baseStory,
                onShareResult = onShareResult
            )
        }
    }

    override val name: String =
        StringResources.getString(HomeStringIds.home_share_channel_douyin)

    override val value: Any = HomeDrawableIds.icon_share_douyin

    override val isEnable: Boolean = true

    override val isExpanded: Boolean = false
    override val isCheckable: Boolean = false
    override val disabledIcon: Int? = HomeDrawableIds.icon_share_douyin

    /**
     * Returns true only when Douyin was opened or a save was started. Every refusal returns false,
     * including when permission must first be requested.
     */
    override fun select(): Boolean {
        if (douyinOnly) {
            // getPackageInfo throws when the package is absent, and any exception is treated as
            // not installed.
            val installed = try {
                activity.packageManager.getPackageInfo(PACKAGE_NAME, 0)
                true
            } catch (e: Exception) {
                false
            }
            if (!installed) {
                ToastUtils2.shortToast(
                    StringResources.getString(HomeStringIds.home_share_unavailable, name)
                )
                return false
            }
            // Opening can still fail after the install check if no scheme resolves and there is no
            // launch intent.
            if (openDouyin(activity)) {
                onChange?.invoke(null)
                return true
            }
            ToastUtils2.shortToast(
                StringResources.getString(HomeStringIds.home_share_unavailable, name)
            )
            return false
        }

        // Without a story, the save path cannot run, so the user is told sharing is not supported.
        val story = baseStory ?: run {
            ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_not_supported))
            return false
        }
        // Stops with false and shows no toast from this method.
        if (!story.checkReviewStatusEnableShow()) return false

        val installed = try {
            activity.packageManager.getPackageInfo(PACKAGE_NAME, 0)
            true
        } catch (e: Exception) {
            false
        }
        if (!installed) {
            ToastUtils2.shortToast(
                StringResources.getString(HomeStringIds.home_share_unavailable, name)
            )
            return false
        }

        // The save starts only from onSuccess, after the user grants permission, so select reports
        // false even when a save later follows.
        if (!PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)) {
            PermissionUtil.requestStorage(
                onSuccess = { saveVideoAndJump(lifecycleOwner, activity, story) },
                onFailed = {
                    ToastUtils2.shortToast(
                        StringResources.getString(HomeStringIds.home_share_video_save_storage_permission_denied)
                    )
                }
            )
            return false
        }

        saveVideoAndJump(lifecycleOwner, activity, story)
        return true
    }

    override fun setOnChange(callback: (Any?) -> Unit) {
        this.onChange = callback
    }

    /**
     * Cancels any earlier job first. The dialog's cancel lambda reads saveJob when the user
     * cancels, so it stops the job assigned below. postType is "dynamic" only when dynamicStatus
     * is 1; for example, 0 or 2 give "static".
     */
    fun saveVideoAndJump(lifecycleOwner: LifecycleOwner, activity: Activity, story: BaseStory) {
        saveJob?.cancel()
        ShareMenuItemDefaults.showLoadingDialog(
            StringResources.getString(HomeStringIds.home_share_saving), cancelable = true
        ) {
            saveJob?.cancel()
        }
        val postType = if (story.dynamicStatus == 1) "dynamic" else "static"
        // Because it is launched in lifecycleScope, the save is also cancelled when the owner's
        // lifecycle is destroyed.
        saveJob = lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Case 8 saves the story video, then opens Douyin through this action.
            StoryActionCoroutine(activity, story, postType, this@DouyinShareAction, 8)(this)
        }
    }

    internal fun callStoryShareApi(story: BaseStory) {
        // The request runs on IO. Only a successful response calls onShareResult, with null, on
        // Main. A failed response or any exception gives no callback.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val shareApi = ShareServiceProvider.getInstance()
                val request = ItemShareRequest.create(story.storyId)
                val response = shareApi.share(request)
                launch(Dispatchers.Main) {
                    if (response.isSuccess) {
                        onShareResult?.invoke(null)
                    }
                }
            } catch (e: Exception) {}
        }
    }

    // Tries the camera/composer deep links first, then falls back to the app's launch intent.
    internal fun openDouyin(activity: Activity): Boolean {
        val pm = activity.packageManager
        for (s in SCHEMES) {
            // Each deep link is checked with resolveActivity before starting, so a scheme with no
            // handler is skipped rather than started.
            val i = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(s) }
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (i.resolveActivity(pm) != null) { activity.startActivity(i); return true }
        }
        // getLaunchIntentForPackage returns null when the package has no launcher entry, and then
        // the method returns false.
        val launch = pm.getLaunchIntentForPackage(PACKAGE_NAME)
        return if (launch != null) { launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); activity.startActivity(launch); true } else false
    }
}
