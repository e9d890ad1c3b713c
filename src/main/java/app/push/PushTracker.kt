/*
 * Sends push analytics events and push-SDK feedback for show, click, dismiss and arrival, plus
 * feedback for intents that carry push extras. Feedback goes through pushProxy, which
 * GetuiPushProxy sets from its init block; until then every feedback branch is skipped while
 * analytics still fire. Show and click report feedback codes 60001 and 60002 with the message's
 * own ids, whereas handleIntent builds a fresh hashed message id.
 */
package app.push

import analytics.AppLogEventBuilder
import android.content.Intent
import com.igexin.sdk.PushManager
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.bean.push.PushMessageData
import com.callelor.moment.common.utils.helper.ConfigHelper
import lacp.AppLogger
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.UUID

object PushTracker {
    /**
     * Intent extra keys read by handleIntent: the feedback action code and the task id.
     */
    private const val KEY_GT_ACTION = "gtaction"
    private const val KEY_GT_TASK = "gttask"

    // 推送反馈 proxy，由 GetuiPushProxy 自注册
    private var pushProxy: PushListenerMarker? = null

    /**
     * Typed as GetuiPushProxy, which makes the casts at the feedback call sites hold.
     */
    fun setPushProxy(proxy: GetuiPushProxy) {
        pushProxy = proxy
    }

    /**
     * Logs nothing when the message has no pushMessageData; is_covered is false for both a null
     * and a false isBlurImage.
     */
    fun trackDismiss(message: PushMessage, dismissType: String) {
        val pushMessageData = message.pushMessageData
        if (pushMessageData != null) {
            AppLogEventBuilder
                .createWithParam("push_dismiss", "dismiss_type", dismissType)
                .apply {
                    putString("push_type", pushMessageData.label)
                    putString("push_id", message.messageId)
                    putString("push_position", "in_app")
                    putString("target_user_id", pushMessageData.targetUserId)
                    putString("is_aggregate", "0")
                    putString("story_id", pushMessageData.storyId)
                    putString("project_id", pushMessageData.projectId)
                    putBoolean("is_covered", pushMessageData.isBlurImage == true)
                    putString("template_id", pushMessageData.templateId)
                    send()
                }
        }
    }

    fun handleIntent(intent: Intent) {
        val taskId = intent.getStringExtra(KEY_GT_TASK)
        val gtAction = intent.getStringExtra(KEY_GT_ACTION)
        // Without a registered proxy the intent is ignored entirely, including the client id
        // lookup.
        if (pushProxy != null) {
            try {
                // A null client id still enters the hash below as the text null in the string
                // template.
                val clientId = if (ConfigHelper.isPrivacyAgreement())
                    PushManager.getInstance().getClientid(BaseApplication.instance)
                else
                    null
                // Random UUID without dashes, 32 hex characters, so repeated intents for one task
                // get different ids.
                val messageId = UUID.randomUUID().toString().replace("-", "")
                // MD5 over task id, client id and random id concatenated, read as a positive
                // BigInteger and printed in base 16. Leading zero nibbles are dropped, so a digest
                // starting 0x0a… yields a string starting with a and shorter than 32 characters.
                val garbledMessageId = MessageDigest.getInstance("MD5")
                    .digest("$taskId$clientId$messageId".toByteArray(StandardCharsets.UTF_8))
                    .run { BigInteger(1, this) }
                    .run { this.toString(16) }
                // A non-numeric gtaction makes toInt throw NumberFormatException, which the catch
                // below logs instead of crashing.
                if (gtAction != null) {
                    (pushProxy as GetuiPushProxy).sendFeedback(gtAction.toInt(), taskId, garbledMessageId)
                }
            } catch (e: Exception) {
                AppLogger.getLogWTF(e)
            }
        }
    }

    /**
     * Unlike show and click, push_id comes from the caller and no feedback is sent.
     */
    fun trackArrive(taskIdOrMessageId: String?, pushMessageData: PushMessageData) {
        AppLogEventBuilder
            .create("push_arrive_check")
            .apply {
                putString("push_type", pushMessageData.label)
                putString("push_id", taskIdOrMessageId)
                putString("push_position", "in_app")
                putString("target_user_id", pushMessageData.targetUserId)
                putString("story_id", pushMessageData.storyId)
                putString("project_id", pushMessageData.projectId)
                putString("template_id", pushMessageData.templateId)
                send()
            }
    }

    /**
     * The push_click event needs pushMessageData, but feedback 60002 is sent whenever a proxy
     * exists, even without it.
     */
    fun trackClick(message: PushMessage) {
        val pushMessageData = message.pushMessageData
        if (pushMessageData != null) {
            AppLogEventBuilder
                .create("push_click")
                .apply {
                    putBoolean("is_covered", pushMessageData.isBlurImage == true)
                    putString("push_type", pushMessageData.label)
                    putString("push_id", message.messageId)
                    putString("push_position", "in_app")
                    putString("target_user_id", pushMessageData.targetUserId)
                    putString("story_id", pushMessageData.storyId)
                    putString("is_aggregate", "0")
                    putString("project_id", pushMessageData.projectId)
                    putString("template_id", pushMessageData.templateId)
                    send()
                }
        }
        val taskId = message.taskId
        val messageId = message.messageId
        if (pushProxy != null) {
            (pushProxy as GetuiPushProxy).sendFeedback(60002, taskId, messageId)
        }
    }

    /**
     * Same shape as trackClick, with event push_show and feedback code 60001.
     */
    fun trackShow(message: PushMessage) {
        val pushMessageData = message.pushMessageData
        if (pushMessageData != null) {
            AppLogEventBuilder
                .create("push_show")
                .apply {
                    putBoolean("is_covered", pushMessageData.isBlurImage == true)
                    putString("push_type", pushMessageData.label)
                    putString("push_id", message.messageId)
                    putString("push_position", "in_app")
                    putString("target_user_id", pushMessageData.targetUserId)
                    putString("story_id", pushMessageData.storyId)
                    putString("is_aggregate", "0")
                    putString("project_id", pushMessageData.projectId)
                    putString("template_id", pushMessageData.templateId)
                    send()
                }
        }
        val taskId = message.taskId
        val messageId = message.messageId
        if (pushProxy != null) {
            (pushProxy as GetuiPushProxy).sendFeedback(60001, taskId, messageId)
        }
    }
}
