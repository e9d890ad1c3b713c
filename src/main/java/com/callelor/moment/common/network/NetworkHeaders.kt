/*
 * Assembles the identity and device headers that network requests carry. getNecessaryHeaderMap
 * builds the base map, optionally with a bearer token. getLogUploadHeaders reuses it without the
 * token and adds upload metadata. Free-text device values pass through encodeHeaderValue so header
 * values stay ASCII.
 */
package com.callelor.moment.common.network

import app.account.AccountHelper
import android.os.Build
import laro.BuildInfo
import com.bytedance.applog.AppLog
import com.callelor.moment.common.utils.DeviceIdUtil
import com.callelor.moment.common.utils.helper.ConfigHelper
import app.config3.AppBuildInfo
import java.net.URLEncoder
import java.util.LinkedHashMap
import lacp.AppLogger
import app.util2.AppLocaleManager

object NetworkHeaders {

    /** Authorization 请求头的 key */
    const val AUTHORIZATION_KEY = "Authorization"

    const val USER_ID_KEY = "user-id"

    /**
     * 对请求头值进行 URL 编码，编码后全部为 ASCII。
     * 编码失败时只保留可打印 ASCII（0x20-0x7E）字符。
     */
    fun encodeHeaderValue(value: String): String = try {
        // URL encoding turns spaces into '+' and non-ASCII into percent escapes, so "Pixel 7"
        // becomes "Pixel+7".
        URLEncoder.encode(value, "UTF-8")
    } catch (e: Exception) {
        value.filter { it.code in 0x20..0x7E }
    }

    /**
     * 日志上传的请求头。
     * 在不含认证 token 的基础头之上追加 `upload-time`（当前毫秒时间戳）、`upload-type` 与 `JenkinsBuildNum` 字段。
     */
    @JvmStatic
    fun getLogUploadHeaders(): Map<String, String> {
        // withKey = false leaves out Authorization, so log uploads never carry the access token.
        val headers = getNecessaryHeaderMap(withKey = false).toMutableMap()
        headers["upload-time"] = System.currentTimeMillis().toString()
        headers["upload-type"] = "logan"
        headers["JenkinsBuildNum"] = ConfigHelper.getJenkinsBuildNum()
        return headers
    }

    /**
     * JvmOverloads also gives Java callers a no-argument overload that includes the token.
     */
    @JvmStatic
    @JvmOverloads
    fun getNecessaryHeaderMap(withKey: Boolean = true): Map<String, String> {
        // LinkedHashMap keeps headers in insertion order.
        val headers = LinkedHashMap<String, String>()
        if (withKey) {
            val accessToken = AccountHelper.currentAccessToken()
            // A null or empty token omits the header rather than sending "Bearer " with nothing
            // after it.
            if (!accessToken.isNullOrEmpty()) {
                headers[AUTHORIZATION_KEY] = "Bearer $accessToken"
            }
        }
        // Any exception here just leaves user-id out of the map.
        try {
            val userId = AccountHelper.currentUserId()
            if (!userId.isNullOrEmpty()) {
                headers[USER_ID_KEY] = userId
            }
        } catch (e: Exception) {
        }
        headers["device-id"] = DeviceIdUtil.getDeviceId()
        headers["model"] = encodeHeaderValue(Build.MODEL)
        // Local debug builds not produced by Jenkins report "debug" instead of the real
        // manufacturer.
        headers["manufacturer"] = if (BuildInfo.isDebug() && !ConfigHelper.isFromJenkins()) {
            "debug"
        } else {
            encodeHeaderValue(Build.MANUFACTURER)
        }
        headers["os-version"] = Build.VERSION.SDK_INT.toString()
        headers["android-version"] = Build.VERSION.RELEASE
        headers["platform"] = "android"
        headers["version"] = "${AppBuildInfo.VERSION_NAME}.${AppBuildInfo.VERSION_CODE}"
        headers["lang"] = AppLocaleManager.getAppLocale().language
        try {
            // On failure the error is logged and applog-did is simply absent.
            val appLogDidValue = AppLog.getDid()
            if (appLogDidValue.isNotEmpty()) {
                headers["applog-did"] = appLogDidValue
            }
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
        }
        return headers
    }
}
