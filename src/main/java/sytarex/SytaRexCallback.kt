/*
 * Handles the SDK one-key login result for a login started with a given modCount. A failure is
 * acted on only when that modCount still equals SytaRexHelper.bindSytaRexModCount. A mismatched
 * failure is only logged. A success is always mapped, handed to resultHandler and reported. Both
 * paths that act end by calling SytaRexHelper.preLogin.
 */
package sytarex

import reporting.ErrorReporting.logWithJson
import com.g.gysdk.GYResponse
import psyl.SytaRexResult
import com.g.gysdk.GyCallBack
import com.callelor.moment.common.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import json.JsonUtils
import lacp.AppLogger
import lacp.LogUtils

/**
 * 一键登录 Callback
 */
internal class SytaRexCallback(
    private val resultHandler: (SytaRexResult?) -> Unit,
    private val modCount: Int,            // 执行 Login 时的 ModCount
    private val scopeHandler: (SytaRexResult?) -> Unit,
) : GyCallBack {

    override fun onFailed(response: GYResponse?) {
        // 获取一键登录的可用标志位
        val useableFlag = SytaRexHelper.bindSytaRexModCount
        AppLogger.logE("fillSytaRexMessage onLoginFailed， " +
            "curModCount: ${modCount}，bindSytaRexModCount: $useableFlag", "SytaRexHelper")

        // 判断标志位与 ModCount 能否匹配
        if (modCount == SytaRexHelper.bindSytaRexModCount) {
            // 打印失败信息
            logWithJson("登录失败 response:", JsonUtils.toJson(response), LogUtils, "SytaRexHelper")
            // Reached only when modCount still equals bindSytaRexModCount; a mismatched
            // failure is just logged. A null response gives the handler null.
            BaseApplication.appScope.launch { scopeHandler(response.toSytaRexResult()) }

            // Pre-login restarts right after the handler coroutine is launched, without waiting
            // for it to finish.
            SytaRexHelper.preLogin()
        }
    }

    override fun onSuccess(response: GYResponse) {
        logWithJson("登录成功 response:", JsonUtils.toJson(response), LogUtils, "SytaRexHelper")
        // 处理调用成功
        BaseApplication.appScope.launch {
            // Mapping parses the response msg as JSON, so it runs on the IO dispatcher.
            // resultHandler then runs back in the launching coroutine.
            val result = withContext(Dispatchers.IO) {
                response.toSytaRexResult()
            }
            resultHandler.invoke(result)
            // The account login is reported only after resultHandler returns, and unlike onFailed,
            // with no modCount check.
            SytaRexHelper.reportAccountLogin(true, response.code)
        }

        // Called synchronously, so pre-login starts before the launched mapping and handler
        // finish.
        SytaRexHelper.preLogin()
    }
}
