/*
 * Initializes the security device SDK and, once it reports success, fetches its device token in a
 * background coroutine and uploads it with the app-log did and device id. The converter task is
 * initialized only when the upload succeeds with hasRisk false. Every outcome goes to
 * trackRiskInfoUpdate: 0 for no risk, 1 for risk or unknown risk, -1 for an upload error, and -2
 * for SDK init failure, a null token or any thrown exception.
 */
package app.device

import analytics.AppLogEventBuilder
import analytics.AppLogHelper
import app.analytics2.AppConverterInitTask
import app.config3.AppFlavorConfig
import app.upload.usecase.DeviceFingerprintResult
import app.upload.usecase.UploadDeviceFingerprintUseCase
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.utils.DeviceIdUtil
import com.callelor.moment.common.utils.helper.ConfigHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lacp.AppLogger
import net.security.device.api.SecurityDevice

class AliYunDeviceWrapper {

    /**
     * Lazy, so the use case is built only when the first upload runs.
     */
    private val uploadDeviceFingerprintUseCase: UploadDeviceFingerprintUseCase by lazy {
        UploadDeviceFingerprintUseCase()
    }

    /**
     * Lazy and built from the application instance; it is reached only in the no-risk branch, so
     * it is never created otherwise.
     */
    private val appConverterInitTask: AppConverterInitTask by lazy {
        AppConverterInitTask(BaseApplication.getInstance())
    }

    fun initSecuritySdk() {
        AppLogger.logI("initWithOptions", TAG)
        // Passed empty; no extra init options are set.
        val options = mutableMapOf<String, String>()
        SecurityDevice.getInstance().initWithOptions(
            BaseApplication.getInstance(),
            AppFlavorConfig.getFlavorData().appKey,
            options
        ) { code ->
            AppLogger.logE("SecurityInitListener code: $code", TAG)
            val builder = AppLogEventBuilder.create("aliyun_device_token_init")
            builder.putString("init_code", code.toString())
            builder.send()
            // Only code 10000 starts the upload flow; any other code skips straight to the else
            // branch and records -2.
            if (code == 10000) {
                // 10000 表示初始化成功
                val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
                scope.launch {
                    try {
                        // 等待2秒钟再进行上传，确保阿里云SDK已经采集完所需数据
                        AppLogger.logI("等待2秒后获取设备token，确保数据采集完成", TAG)
                        delay(2000)
                        // 上传设备指纹并获取风险等级并进行初始化结果处理
                        val tokenResult = getSecureDeviceToken()
                        tokenResult?.let { token ->
                            val did = ConfigHelper.getAppLogDid() ?: ""
                            val uid = DeviceIdUtil.deviceId
                            val result = uploadDeviceFingerprintUseCase.uploadFingerprint(token, did, uid)
                            when (result) {
                                is DeviceFingerprintResult.Success -> {
                                    val hasRisk = result.hasRisk
                                    // Comparing the nullable hasRisk to false makes null count as
                                    // risky, so null records 1 just like true.
                                    if (hasRisk == false) {
                                        AppLogger.logI("设备指纹验证成功且无风险(has_risk=false)，开始初始化巨量引擎SDK", TAG)
                                        trackRiskInfoUpdate(0)
                                        // The converter init is switched to the main thread while
                                        // the rest of the flow stays on IO.
                                        withContext(Dispatchers.Main) {
                                            appConverterInitTask.init()
                                        }
                                    } else {
                                        AppLogger.logE("设备指纹验证成功，但has_risk=${hasRisk ?: "null"}，巨量引擎SDK不会初始化", TAG)
                                        trackRiskInfoUpdate(1)
                                    }
                                }

                                is DeviceFingerprintResult.Error -> {
                                    AppLogger.logE("设备指纹验证失败: ${result.message}, 错误码=${result.errorCode}. 巨量引擎SDK不会初始化", TAG)
                                    trackRiskInfoUpdate(-1)
                                }
                            }

                        } ?: run {
                            AppLogger.logE("设备token为空，巨量引擎SDK不会初始化", TAG)
                            trackRiskInfoUpdate(-2)
                            return@launch
                        }
                    } catch (e: Throwable) {
                        AppLogger.logE("上传设备指纹验证过程发生异常，巨量引擎SDK不会初始化", TAG)
                        AppLogger.getLogWTF(e)
                        trackRiskInfoUpdate(-2)
                    }
                }
            } else {
                AppLogger.logE("阿里云SDK初始化失败，错误码: $code，巨量引擎SDK不会初始化", TAG)
                trackRiskInfoUpdate(-2)
            }
        }
    }

    /**
     * Reads the SDK's current token and logs its code and whether it is blank. It returns the
     * token only for code 10000, so any other code gives null, which initSecuritySdk turns into
     * -2.
     */
    fun getSecureDeviceToken(): String? {
        val token = SecurityDevice.getInstance().deviceToken
        val builder = AppLogEventBuilder.create("aliyun_device_token")
        builder.putString("token_code", token.code.toString())
        val tokenData = token.token
        builder.putBoolean("token_empty", tokenData.isNullOrBlank())
        builder.send()
        AppLogger.logE(
            "getSecureDeviceToken: ${token.code}," +
                    "${tokenData.isNullOrBlank()}", TAG
        )
        if (10000 == token.code) {
            return token.token
        }
        return null
    }

    private fun trackRiskInfoUpdate(riskResult: Int) {
        val builder = AppLogEventBuilder.create("risk_info_update")
        builder.putString("risk_result", riskResult.toString())
        builder.send()
        // Only nonzero results set the cached risk flag; 0 leaves it unchanged, so a flag set
        // earlier is not cleared here.
        if (riskResult != 0) {
            ConfigHelper.hasRiskForAppLogCache.setValue(true)
            AppLogHelper.onRiskChanged()
        }
    }

    companion object {
        private const val TAG = "AliYunDeviceWrapper"
    }


}
