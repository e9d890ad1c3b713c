/*
 * Handles the SDK pre-login result. Each result is logged as JSON under the SytaRexHelper tag and
 * then reported through SytaRexHelper.reportPreLogin.
 */
package sytarex

import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.callelor.moment.common.BaseApplication
import kotlinx.coroutines.launch
import json.JsonUtils
import lacp.AppLogger

/**
 * 预登录 Callback
 */
internal class PreLoginCallback : GyCallBack {
    /**
     * Only failures are reported from a coroutine; success is reported at once.
     */
    override fun onFailed(response: GYResponse?) {
        AppLogger.logD("preLogin failed : ${JsonUtils.toJson(response)}", "SytaRexHelper")
        // The failure report is launched on the application scope. It gets the raw response, which
        // may be null, through the one-argument overload.
        BaseApplication.appScope.launch {
            SytaRexHelper.reportPreLogin(response)
        }
    }

    override fun onSuccess(response: GYResponse?) {
        AppLogger.logD("preLogin success : ${JsonUtils.toJson(response)}", "SytaRexHelper")

        // Success is reported with a true flag and the response code, which is null when the
        // response is null.
        SytaRexHelper.reportPreLogin(true, response?.code)
    }
}
