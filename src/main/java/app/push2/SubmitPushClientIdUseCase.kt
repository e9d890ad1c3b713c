/*
 * Sends the push registration token to the notification API under the build's device id. The
 * result is only logged: a non-success response or any exception is caught and logged, so callers
 * of submit never see a failure.
 */
package app.push2

import app.config3.AppBuildInfo
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.push.PushClientIdRequest
import com.callelor.moment.common.network.ServiceCreator
import com.callelor.moment.common.push.api.NotificationApi
import lacp.AppLogger
import lacp.LogUtils

class SubmitPushClientIdUseCase {

    private val pushApi = ServiceCreator.createService(NotificationApi::class.java)

    suspend fun submit(registerToken: String) {
        try {
            val deviceId = AppBuildInfo.DEVICE_ID

            LogUtils.debug(TAG, "Submitting push client id: $registerToken, deviceId: $deviceId")

            val request = PushClientIdRequest(
                cid = registerToken
            )

            // The device id travels as its own argument while the request body carries only the
            // token as cid.
            val response = pushApi.registerPushClient(deviceId, request)

            if (response.isSuccess()) {
                LogUtils.debug(TAG, "Successfully submitted push client id")
            } else {
                LogUtils.error(TAG, "Failed to submit push client id, code : ${response.code}, msg: ${response.msg}")
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "Error submitting push client id: ${e.message}")
            AppLogger.getLogWTF(e)
        }
    }

    companion object {
        private const val TAG = "SubmitPushClientIdUseCase"
    }
}
