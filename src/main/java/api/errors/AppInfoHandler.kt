/*
 * Answers the "getAppInfo" bridge call by putting the build's application id and version name into
 * a JSON object and completing the callback with it as a success result.
 */
package api.errors

import api.bridge.AccountInfoUpdater
import api.bridge.ApiHandler
import api.bridge.JsonResults
import app.config3.AppBuildInfo
import org.json.JSONObject

internal class AppInfoHandler : ApiHandler {

    override val name: String = "getAppInfo"

    override fun dispatch(message: api.bridge.JsMessage, callback: api.bridge.ApiCallback) {
        val data = JSONObject().apply {
            put("packageName", AppBuildInfo.APPLICATION_ID)
            put("appVersion", AppBuildInfo.VERSION_NAME)
        }
        AccountInfoUpdater.complete(callback, JsonResults.createSuccessResult(data))
    }
}
