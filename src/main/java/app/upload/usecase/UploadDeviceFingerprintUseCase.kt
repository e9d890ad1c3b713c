/*
 * Sends a token, device id and user device id to registerDeviceFingerprint, and sends an
 * "aliyun_device_token_upload" analytics event with the reply's code and message. The reply is
 * then mapped to a DeviceFingerprintResult. In debug builds a boolean switch can force hasRisk to
 * false. Any Throwable still sends the event, with rsp_code "-1", and yields Error with the
 * network message and no code.
 */
package app.upload.usecase

import analytics.AppLogEventBuilder
import laro.BuildInfo
import lacp.AppLogger
import lacp.LogUtils
import kqus.BoolItem
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.setting.DeviceFingerprintRequest
import com.callelor.moment.common.upload.UploadApi
import com.callelor.moment.common.upload.UploadApiHolder
import drawable.CommonStrings

class UploadDeviceFingerprintUseCase(
    private val commonApi: UploadApi = UploadApiHolder.getInstance(),
) {

    companion object {
        private const val TAG = "UploadDeviceFingerprintUseCase"

        const val KEY_FORCE_DEVICE_HAS_RISK_FALSE = "KEY_FORCE_DEVICE_HAS_RISK_FALSE"

        /**
         * Lives in the companion, so every instance shares one lazily created item, whose default
         * is false.
         */
        private val forceDeviceHasRiskFalseCache: BoolItem by lazy {
            BoolItem(KEY_FORCE_DEVICE_HAS_RISK_FALSE, false)
        }
    }

    suspend fun uploadFingerprint(token: String?, deviceId: String?, userDeviceId: String?): DeviceFingerprintResult {
        return try {
            LogUtils.info(TAG, "Uploading device fingerprint: token=$token, deviceId=$deviceId, userDeviceId=$userDeviceId")

            // Null arguments are sent as empty strings; nothing is validated first.
            val request = DeviceFingerprintRequest(
                token.orEmpty(),
                deviceId.orEmpty(),
                userDeviceId.orEmpty()
            )
            val baseResponse = commonApi.registerDeviceFingerprint(request)

            val eventBuilder = AppLogEventBuilder.create("aliyun_device_token_upload")
            // A null code or msg is recorded as the text "null".
            eventBuilder.putString("rsp_code", baseResponse.code.toString())
            eventBuilder.putString("rsp_msg", baseResponse.msg.toString())
            eventBuilder.send()

            if (baseResponse.isSuccess()) {
                LogUtils.info(TAG, "Upload device fingerprint success")

                // The override applies only when the build is debug and the switch is on;
                // otherwise hasRisk is the server's value, which is null when data is missing.
                val hasRisk = if (BuildInfo.isDebug() &&
                    forceDeviceHasRiskFalseCache.getValue()
                ) {
                    LogUtils.info(TAG, "Force hasRisk=false by debug switch")
                    false
                } else {
                    baseResponse.data?.hasRisk
                }
                DeviceFingerprintResult.Success(hasRisk)
            } else {
                val msg = baseResponse.responseMsg()
                LogUtils.error(TAG, "Upload device fingerprint failed, code=${baseResponse.code}, msg=${baseResponse.msg}")
                // The server code is passed through here, while the exception path leaves
                // errorCode null, so the two failures can be told apart.
                DeviceFingerprintResult.Error(msg, baseResponse.code)
            }
        } catch (e: Throwable) {
            val eventBuilder = AppLogEventBuilder.create("aliyun_device_token_upload")
            eventBuilder.putString("rsp_code", "-1")
            eventBuilder.putString("rsp_msg", e.message.toString())
            eventBuilder.send()
            LogUtils.error(TAG, "Upload device fingerprint exception: ${e.message}")
            AppLogger.getLogWTF(e)
            DeviceFingerprintResult.Error(CommonStrings.networkErrorText)
        }
    }
}
