/*
 * Handles callbacks from the com.igexin push SDK. Most callbacks only log; client IDs, device
 * tokens and transmitted payloads are acted on. A non-empty client ID is submitted on IO. A device
 * token is saved through ConfigHelper. A transmitted payload is decoded into PushMessageData and
 * dropped if it is offline and expired. Otherwise it gets a source=in_app_push route parameter
 * when that parameter is missing, is wrapped as a PushMessage, is dispatched on Main and is then
 * tracked as arrived. Async work runs in BaseApplication.appScope, not in a scope tied to this
 * service.
 */
package com.callelor.moment.thirdparty.push.service

import android.content.Context
import android.net.Uri

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTPopupMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.bean.push.PushMessageData
import com.callelor.moment.common.utils.helper.ConfigHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import lacp.AppLogger
import lacp.LogUtils

import app.push.PushTracker
import app.push2.SubmitPushClientIdUseCase
import app.swipe.anim.dispatchPushMessage

import kqus.ProcessUtils
import kqus.toJson
import kqus.toObj

class CustomIntentService : GTIntentService() {

    companion object {
        private const val TAG = "CustomIntentService"

        private fun processRouteWithSource(pushMessageData: PushMessageData): PushMessageData {
            val originalRoute = pushMessageData.route
            if (!originalRoute.isNullOrEmpty()) {
                try {
                    val uri = Uri.parse(originalRoute)

                    // 仅在缺少 source 参数时添加
                    val source = uri.getQueryParameter("source")
                    // An empty value such as "?source=" also counts as missing, so a second source
                    // parameter is appended.
                    if (source.isNullOrEmpty()) {
                        // copy keeps every other field of the original.
                        return pushMessageData.copy(
                            route = uri.buildUpon().appendQueryParameter("source", "in_app_push").build().toString()
                        )
                    }
                } catch (e: Exception) {
                    LogUtils.error(TAG, "Error processing route: ${e.message}")
                }
            }
            return pushMessageData
        }
    }

    /**
     * Only logs, then delegates to the SDK's own handling.
     */
    override fun areNotificationsEnabled(context: Context?, enabled: Boolean) {
        LogUtils.info(TAG, "areNotificationsEnabled: enabled=$enabled")
        super.areNotificationsEnabled(context, enabled)
    }

    override fun onDestroy() {
        LogUtils.info(TAG, "onDestroy: CustomIntentService destroying")
        super.onDestroy()
    }

    /**
     * Only logs the message as JSON.
     */
    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {
        LogUtils.info(TAG, "onNotificationMessageArrived:  msg=${msg.toJson()}")
    }

    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {
        LogUtils.info(TAG, "onNotificationMessageClicked:  msg=${msg.toJson()}")
    }

    /**
     * Logs, then delegates to the superclass.
     */
    override fun onPopupMessageClicked(context: Context?, message: GTPopupMessage?) {
        LogUtils.info(TAG, "onPopupMessageClicked: popupMessage=${message.toJson()}")
        super.onPopupMessageClicked(context, message)
    }

    override fun onPopupMessageShow(context: Context?, message: GTPopupMessage?) {
        LogUtils.info(TAG, "onPopupMessageShow: popupMessage=${message.toJson()}")
        super.onPopupMessageShow(context, message)
    }

    /**
     * Logs whether the callback arrived in the main process.
     */
    override fun onReceiveClientId(context: Context?, clientId: String?) {
        LogUtils.info(TAG, "onReceiveClientId: clientid=$clientId, isMainProcess:${ProcessUtils.isMainProcess()}")
        // Null or empty IDs are skipped, and submission runs on IO so that it does not block the
        // callback thread.
        if (!clientId.isNullOrEmpty()) {
            BaseApplication.appScope.launch(Dispatchers.IO) {
                SubmitPushClientIdUseCase().submit(clientId)
            }
        }
    }

    override fun onReceiveCommandResult(context: Context?, msg: GTCmdMessage?) {
        LogUtils.info(TAG, "onReceiveCommandResult:  cmdMessage=${msg.toJson()}")
    }

    override fun onReceiveDeviceToken(context: Context?, deviceToken: String?) {
        LogUtils.info(TAG, "onReceiveDeviceToken:  deviceToken=$deviceToken")
        super.onReceiveDeviceToken(context, deviceToken)
        // A null token is stored as an empty string, which overwrites any earlier token.
        ConfigHelper.setPushDeviceToken(deviceToken ?: "")
    }

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage) {
        // The payload and ids are read on the callback thread before launching, so the coroutine
        // captures plain values.
        val payload = String(msg.payload!!, Charsets.UTF_8)
        val taskId = msg.taskId
        val messageId = msg.messageId
        // isOnline decides both whether expiry is checked and how listeners treat the message.
        val isOnline = !msg.isOffline
        AppLogger.logI("onReceiveMessageData: msg=${msg.toJson()}", TAG)
        AppLogger.logI("onReceiveMessageData preload: $payload", TAG)

        BaseApplication.appScope.launch(Dispatchers.IO) {
            try {
                LogUtils.info(TAG, "receiver payload = $payload, taskId = $taskId, messageId = $messageId")
                //解析json格式,得到消息实体
                payload.toObj(PushMessageData::class.java)?.let {
                    // Expiry drops only offline messages; an online message is delivered even when
                    // it is expired.
                    if (!isOnline && it.isExpired()) {
                        return@launch
                    }
                    // 为 route 添加 source 参数
                    val updatedData = processRouteWithSource(it)
                    LogUtils.info(TAG, "Original route: ${it.route}")
                    LogUtils.info(TAG, "Processed route: ${updatedData.route}")
                    // 使用更新后的数据到后续业务中
                    val pushMessage = PushMessage(
                        pushMessageData = updatedData,
                        taskId = taskId,
                        messageId = messageId
                    )
                    // Listeners receive the message on the main dispatcher: an online one as arrived,
                    // an offline one as clicked.
                    withContext(Dispatchers.Main) {
                        dispatchPushMessage(isOnline, pushMessage)
                    }
                    // Tracking runs after the Main dispatch returns, using the route that carries
                    // the source parameter.
                    PushTracker.trackArrive(messageId, updatedData)
                }
            } catch (e: Exception) {
                // Any exception, including one thrown by a listener, is logged and swallowed, and
                // tracking is then skipped for that message.
                LogUtils.error(TAG, "Error processing push message: ${e.message}")
            }
        }
    }

    /**
     * Only logs the online state.
     */
    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
        LogUtils.info(TAG, "onReceiveOnlineState:  online=$online")
    }

    /**
     * Only logs the pid.
     */
    override fun onReceiveServicePid(context: Context?, pid: Int) {
        LogUtils.info(TAG, "onReceiveServicePid: pid=$pid")
    }
}
