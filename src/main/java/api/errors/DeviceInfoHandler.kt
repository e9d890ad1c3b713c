/*
 * Answers "getDeviceInfo" with a JSON success result holding a fixed "Android" platform, the
 * device id, the model and the OS version.
 */
package api.errors

import android.os.Build
import api.bridge.AccountInfoUpdater
import api.bridge.ApiHandler
import api.bridge.JsonResults
import com.callelor.moment.common.utils.DeviceIdUtil
import org.json.JSONObject

internal class DeviceInfoHandler : ApiHandler {

    override val name: String = "getDeviceInfo"

    override fun dispatch(message: api.bridge.JsMessage, callback: api.bridge.ApiCallback) {
        val data = JSONObject().apply {
            put("platform", "Android")
            put("deviceId", DeviceIdUtil.getDeviceId())
            put("model", Build.MODEL)
            // This is the numeric API level as text, such as "34", not the release name.
            put("osVersion", Build.VERSION.SDK_INT.toString())
        }
        AccountInfoUpdater.complete(callback, JsonResults.createSuccessResult(data))
    }
}
