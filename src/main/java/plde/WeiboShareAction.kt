/*
 * Acts as the Weibo entry of the share menu. In direct mode, select only checks that the Weibo
 * package is installed and opens it. Otherwise it checks the story's review status, its images,
 * the Weibo installation and storage permission in turn, then shows a loading dialog and runs
 * SaveImagesToAlbumJob on the lifecycle scope. That job calls back into callStoryShareApi once
 * Weibo opens, which reports the share on the IO dispatcher through ShareStoryApiCall. On either
 * path, the callback set through setOnChange is invoked with null when Weibo opens.
 */
package plde

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import app.util2.StringResources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.toast.ToastUtils2
import share.action.SelectableItem
import share.action.ShareMenuItemDefaults
import share.link.ShareReviewStatusUtil

class WeiboShareAction(
    val lifecycleOwner: LifecycleOwner,
    val activity: Activity,
    val story: BaseStory? = null,
    val onCompleted: ((Int) -> Unit)? = null,
    val directShare: Boolean = false,
) : SelectableItem {

    /**
     * isEnable copies this constant, so the item is always shown enabled.
     */
    private val enabled: Boolean = true

    val iconRes: Int? = HomeDrawableIds.icon_share_weibo

    override val value: Int? = iconRes

    override val name: String = StringResources.getString(HomeStringIds.home_share_channel_weibo)

    /**
     * Set by setOnChange and invoked both here and by SaveImagesToAlbumJob after Weibo opens.
     */
    var callback: ((Any?) -> Unit)? = null

    override val isEnable: Boolean = enabled

    override val isCheckable: Boolean = false

    override val contentColor: Color?
        @Composable
        get() = ShareMenuItemDefaults.getDefaultContentColor(this)

    override val iconColor: Color?
        @Composable
        get() = ShareMenuItemDefaults.getDisabledIconTintDefault(this)

    override val isExpanded: Boolean = false


    companion object {
        private const val PACKAGE_NAME = "com.sina.weibo"
        /**
         * Tried in list order by openWeibo; the first one that resolves to an activity is used.
         */
        private val SCHEMES = listOf(
            "sinaweibo://composer/publish",
            "sinaweibo://sendweibo",
            "sinaweibo://sendphoto",
            "sinaweibo://share",
        )

        /**
         * Story share: directShare stays false, so select runs the image-saving flow.
         */
        fun createForStoryShare(
            lifecycleOwner: LifecycleOwner,
            activity: Activity,
            baseStory: BaseStory,
            onCompleted: ((Int) -> Unit)? = null,
        ): WeiboShareAction = WeiboShareAction(
            lifecycleOwner = lifecycleOwner,
            activity = activity,
            story = baseStory,
            onCompleted = onCompleted,
        )

        /**
         * Starts the first scheme that resolves to an activity, falling back to the package's
         * launch intent. Returns true as soon as one is started and false when neither exists.
         * Each intent gets NEW_TASK.
         */
        fun openWeibo(activity: Activity): Boolean {
            val packageManager = activity.packageManager

            SCHEMES.forEach { scheme ->
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(scheme)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                if (intent.resolveActivity(packageManager) != null) {
                    activity.startActivity(intent)
                    return true
                }
            }

            val launchIntent = packageManager.getLaunchIntentForPackage(PACKAGE_NAME)
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(launchIntent)
                return true
            }
            return false
        }
    }

    override fun select(): Boolean {
        // Direct mode needs no story, images or permission; it only opens Weibo.
        if (directShare) {
            try {
                // getPackageInfo throws when the package is not installed, and any exception here
                // is treated as Weibo being unavailable.
                activity.packageManager.getPackageInfo(PACKAGE_NAME, 0)
            } catch (e: Exception) {
                ToastUtils2.shortToast(
                    StringResources.getString(HomeStringIds.home_share_unavailable, name),
                )
                return false
            }
            val opened = openWeibo(activity)
            if (opened) {
                callback?.invoke(null)
                return true
            }
            ToastUtils2.shortToast(
                StringResources.getString(HomeStringIds.home_share_unavailable, name),
            )
            return false
        }

        // Without a story the image flow cannot run, so selection is rejected with a toast.
        val targetStory = story ?: run {
            ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_not_supported))
            return false
        }

        // A failed review check returns false with no toast from this method.
        if (!ShareReviewStatusUtil.checkReviewStatusEnableShow(targetStory)) {
            return false
        }

        if (targetStory.images.isEmpty()) {
            ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_no_images))
            return false
        }

        try {
            activity.packageManager.getPackageInfo(PACKAGE_NAME, 0)
        } catch (e: Exception) {
            ToastUtils2.shortToast(
                StringResources.getString(HomeStringIds.home_share_unavailable, name),
            )
            return false
        }

        // Without storage permission, the save runs later from the grant callback. select still
        // returns false now, even though sharing may go ahead after the grant.
        if (!PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)) {
            PermissionUtil.requestStorage(
                { saveImagesAndShare(lifecycleOwner, activity, targetStory) },
                {
                    ToastUtils2.shortToast(
                        StringResources.getString(HomeStringIds.home_share_save_storage_permission_denied),
                    )
                },
            )
            return false
        }
        saveImagesAndShare(lifecycleOwner, activity, targetStory)
        return true
    }

    override fun setOnChange(callback: (Any?) -> Unit) {
        this.callback = callback
    }

    override fun showLoading(
        message: String,
        enableCancel: Boolean,
        onCancel: () -> Unit,
    ) {
        ShareMenuItemDefaults.showLoadingDialog(message, enableCancel, onCancel)
    }

    fun saveImagesAndShare(
        lifecycleOwner: LifecycleOwner,
        activity: Activity,
        targetStory: BaseStory,
    ) {
        // SaveImagesToAlbumJob dismisses this loading dialog on each of its return paths.
        ShareMenuItemDefaults.showLoadingDefault(
            this,
            StringResources.getString(HomeStringIds.home_share_saving),
            true,
            null,
        )
        // Tied to the owner's lifecycle scope, so the job is cancelled if the owner is destroyed
        // before it finishes.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            SaveImagesToAlbumJob(activity, targetStory, this@WeiboShareAction).run()
        }
    }

    internal fun callStoryShareApi(targetStory: BaseStory) {
        // IO is used for the network call. ShareStoryApiCall receives this coroutine as its scope
        // so it can switch back to Main for onCompleted.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            ShareStoryApiCall(targetStory, this@WeiboShareAction).run(this@launch)
        }
    }
}
