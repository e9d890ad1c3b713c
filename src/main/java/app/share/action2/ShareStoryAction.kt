package app.share.action2

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import app.share.QQShareAction
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import share.feedback.GetShareLinkUseCase
import share.feedback.ShareResult
import share.link.checkReviewStatusEnableShow

/**
 * QQ share action for a story. It fetches the share link, fills the inherited share fields, then
 * calls doShare().
 */
class ShareStoryAction(
    lifecycleOwner: LifecycleOwner,
    activity: Activity,
    val baseStory: BaseStory,
    private val onShareResult: ((Int) -> Unit)? = null
) : QQShareAction(lifecycleOwner, activity) {

    /**
     * This scope is on the main thread and is not tied to lifecycleOwner. SupervisorJob keeps one
     * failed launch from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val shareLinkUseCase = GetShareLinkUseCase()

    companion object {
        private const val TAG = "QQShareAction"

        /**
         * 创建分享动作的工厂方法
         */
        fun createForStoryShare(
            lifecycleOwner: LifecycleOwner,
            activity: Activity,
            baseStory: BaseStory,
            onShareResult: ((Int) -> Unit)? = null
        ): ShareStoryAction {
            return ShareStoryAction(
                lifecycleOwner = lifecycleOwner,
                activity = activity,
                baseStory = baseStory,
                onShareResult = onShareResult
            )
        }
    }

    /**
     * Returns false only when the story's review status disallows showing it. True means the link
     * request was started, not that the share succeeded.
     */
    override fun shareLink(): Boolean {
        if (!baseStory.checkReviewStatusEnableShow()) {
            return false
        }
        scope.launch {
            val platform = 4
            val itemType = baseStory.contentType
            val itemId = baseStory.contentId

            val resp = shareLinkUseCase.getShareLink(itemType, itemId, platform)
            // An Error's own message is ignored. A fixed link-failed text is shown instead, and
            // nothing is shared.
            if (resp !is ShareResult.Success) {
                ToastUtils2.shortToast(StringResources.getString(R.string.home_share_link_failed))
                return@launch
            }

            val shareLink = resp.data
            this@ShareStoryAction.title = shareLink.title
            this@ShareStoryAction.description = shareLink.description
            this@ShareStoryAction.coverImage = shareLink.imageUrl
            // The same shareUrl fills both shareUrl and targetUrl. All fields are set before
            // doShare() runs.
            this@ShareStoryAction.shareUrl = shareLink.shareUrl
            this@ShareStoryAction.targetUrl = shareLink.shareUrl
            doShare()
        }
        return true
    }

}
