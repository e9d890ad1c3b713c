/*
 * Replies to getNavHeight with a success result whose height field is the value fixed at
 * construction, so every call to one instance returns the same number.
 */
package api.errors

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import api.bridge.SaveRestoreAttributesUtil
import org.json.JSONObject

/** Returns the navigation height given by the host page to H5. */
class NavHeightJsHandler(
    private val navHeight: Int,
) : ApiHandler {
    override val name = "getNavHeight"

    override fun dispatch(
        message: JsMessage,
        callback: ApiCallback,
    ) {
        // The message parameters are ignored.
        SaveRestoreAttributesUtil.sendResult(
            callback,
            JsonResults.createSuccessResult(JSONObject().apply { put("height", navHeight) }),
        )
    }
}
