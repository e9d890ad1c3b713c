/*
 * Drives the GYManager one-tap login SDK. initSdk configures the SDK, starts a pre-login and
 * subscribes AppForegroundCollector to ScreenResumedEvent. preLogin calls the SDK only when it
 * holds no valid pre-login result, and loginWithOneKey calls eAccountLogin with a SytaRexCallback
 * numbered by bindSytaRexModCount. The report functions send telemetry through AppLogEventBuilder
 * and turn null values into empty strings.
 */
package sytarex

import analytics.AppLogEventBuilder
import app.attribution.AttributionCallbacks
import laro.BuildInfo
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyConfig
import com.callelor.moment.common.BaseApplication
import app.event2.AppEvents
import app.event2.ScreenResumedEvent
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lacp.AppLogger
import psyl.SytaRexParam
import psyl.SytaRexResult

object SytaRexHelper {
    private const val TAG = "SytaRexHelper"
    /**
     * Counts loginWithOneKey calls; only this object can change it. Each SytaRexCallback is built
     * with the count as it stands then, so every attempt carries its own number.
     */
    internal var bindSytaRexModCount: Int = 0
        private set
    /**
     * 1000 * 8 evaluates to 8000 and is the timeout passed to ePreLogin; loginWithOneKey passes
     * its own 5000 instead.
     */
    const val DEFAULT_PRE_LOGIN_TIMEOUT = 1000 * 8

    fun loginWithOneKey(
        sytaRexParam: SytaRexParam,
        onLoginSuccess: (SytaRexResult?) -> Unit,
        onLoginFailed: (SytaRexResult?) -> Unit,
    ) {
        AppLogger.logD("fillSytaRexMessage call", TAG)
        // The increment runs before the callback is built, so the first login's callback receives
        // 1.
        bindSytaRexModCount += 1
        GYManager.getInstance()
            .eAccountLogin(
                sytaRexParam.toGYParam(),
                5000,
                SytaRexCallback(onLoginSuccess, bindSytaRexModCount, onLoginFailed),
            )
    }

    fun initSdk() {
        AppLogger.logD("initialize", TAG)
        GYManager.getInstance().preInit(BaseApplication.getInstance())
        GYManager.getInstance().init(
            GyConfig.with(BaseApplication.getInstance())
                .preLoginUseCache(true)
                .debug(BuildInfo.isDebug())
                .eLoginDebug(BuildInfo.isDebug())
                .callBack(AttributionCallbacks())
                .build(),
        )
        // Starts the first pre-login right after init, before any ScreenResumedEvent arrives.
        preLogin()
        // Launched without joining, so initSdk does not wait for this task to finish. Every
        // return to the foreground triggers another pre-login.
        BaseApplication.getInstance().getApplicationScope().launch {
            AppEvents.events.filterIsInstance<ScreenResumedEvent>().collect(AppForegroundCollector.INSTANCE)
        }
    }

    fun isPreLoginValid(): Boolean {
        val realResult = GYManager.getInstance().isPreLoginResultValid()
        AppLogger.logD("isPreLoginResultValid : $realResult", TAG)
        return realResult
    }

    fun preLogin() {
        // Returning early when the SDK still holds a valid result keeps repeated calls from
        // sending new ePreLogin requests.
        if (isPreLoginValid()) {
            return
        }
        GYManager.getInstance()
            .ePreLogin(
                DEFAULT_PRE_LOGIN_TIMEOUT,
                PreLoginCallback(),
            )
    }

    fun reportAccountLogin(
        success: Boolean,
        code: Int?,
        errMsg: String? = null,
        errCode: Int? = null,
        operateMetaCode: String? = null,
    ) {
        AppLogEventBuilder
            .create("one_tap_login_token_tec")
            .apply {
                putBoolean("is_success", success)
                // Null values are sent as empty strings, so every event carries all five keys.
                putString("err_msg", errMsg ?: "")
                putString("code", code?.toString() ?: "")
                putString("err_code", errCode?.toString() ?: "")
                putString("operate_meta_code", operateMetaCode ?: "")
                report()
            }
    }

    fun reportInit(
        success: Boolean,
        errCode: Int?,
        errMsg: String? = null,
    ) {
        // Same form as reportPreLogin, but without the code and operate_meta_code keys.
        AppLogEventBuilder
            .create("one_tap_login_init_tec")
            .apply {
                putBoolean("is_success", success)
                putString("err_msg", errMsg ?: "")
                putString("err_code", errCode?.toString() ?: "")
                report()
            }
    }

    fun reportPreLogin(
        success: Boolean,
        code: Int?,
        errMsg: String? = null,
        errCode: Int? = null,
        operateMetaCode: String? = null,
    ) {
        AppLogEventBuilder
            .create("one_tap_login_prelogin_tec")
            .apply {
                putBoolean("is_success", success)
                putString("err_msg", errMsg ?: "")
                putString("code", code?.toString() ?: "")
                putString("err_code", errCode?.toString() ?: "")
                putString("operate_meta_code", operateMetaCode ?: "")
                report()
            }
    }

    /**
     * 上报预取号失败结果
     * The response's msg is parsed on the IO dispatcher; the report is sent from the caller's context.
     */
    suspend fun reportPreLogin(message: GYResponse?) {
        // If originResult is null, errCode and operateMetaCode below are null and get reported as
        // empty strings.
        val originResult: SytaRexResult? = withContext(Dispatchers.IO) {
            message.toSytaRexResult()
        }
        // success is always false here, because this overload reports only failures.
        reportPreLogin(
            success = false,
            code = message?.code,
            errMsg = message?.msg,
            errCode = originResult?.operatorData?.errorCode,
            operateMetaCode = originResult?.operatorData?.metadata?.resultCode
        )
    }
}
