/*
 * Wraps the push SDK's feedback call behind a privacy check. The init block registers this object
 * with PushTracker on first access, and PushTracker sends no feedback before then.
 */
package app.push

import com.igexin.sdk.PushManager
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.utils.helper.ConfigHelper
import lacp.LogUtils

object GetuiPushProxy : PushListenerMarker {
    init {
        PushTracker.setPushProxy(this)
    }

    fun logClientId(cid: String) {
        preInit(cid)
    }

    private fun preInit(cid: String) {
        LogUtils.info("PUSH_LOG", cid)
    }

    /**
     * Returns false without touching the SDK until privacy is agreed.
     */
    fun sendFeedback(feedbackAction: Int, taskId: String?, messageId: String?): Boolean {
        if (!ConfigHelper.isPrivacyAgreement()) {
            return false
        }
        return PushManager.getInstance()
            .sendFeedbackMessage(
                BaseApplication.instance, taskId, messageId, feedbackAction.toInt()
            )
    }
}
