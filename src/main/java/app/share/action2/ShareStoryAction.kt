/*
 * Shares a story to QQ only if it passes the review-status check. shareLink returns false without
 * doing anything when the story may not be shown. Otherwise it starts QqShareAction on a private
 * main-thread coroutine scope and returns true at once.
 */
package app.share.action2

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import app.share.QQShareAction
import com.callelor.moment.common.bean.user.BaseStory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import share.feedback.GetShareLinkUseCase
import share.link.checkReviewStatusEnableShow

/**
 * QQ share action for a story. QqShareAction fetches the share link and shares it to QQ.
 */
class ShareStoryAction(
    lifecycleOwner: LifecycleOwner,
    activity: Activity,
    val baseStory: BaseStory,
    private val onShareResult: ((Int) -> Unit)? = null
) : QQShareAction(lifecycleOwner, activity) {

    /**
     * The SupervisorJob stops one failed share coroutine from cancelling the scope, so later
     * shareLink calls can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    internal val shareLinkUseCase = GetShareLinkUseCase()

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

    override fun shareLink(): Boolean {
        if (!baseStory.checkReviewStatusEnableShow()) {
            return false
        }
        // QqShareAction fetches the link, fills in fallback texts and hands the page to QQ.
        scope.launch {
            // QqShareAction is built from this action and invoked with the launched coroutine's
            // scope. true is returned before it finishes, so the result only means the share was
            // started.
            QqShareAction(this@ShareStoryAction)(this)
        }
        return true
    }

}
