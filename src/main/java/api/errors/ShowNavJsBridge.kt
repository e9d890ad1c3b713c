/*
 * Handles the "showNav" bridge message. Dispatch first makes the navigation visible through the
 * injected callback. It then builds a success result by calling respond with no argument and hands
 * it, along with the callback, to AccountInfoUpdater.
 */
package api.errors

import api.bridge.AccountInfoUpdater
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import org.json.JSONObject

class ShowNavJsBridge(
    private val setNavVisible: (isVisible: Boolean) -> Unit
) : ApiHandler {

    override val name: String
        get() = "showNav"

    override fun createError(errorMessage: String?): JSONObject {
        return JsonResults.createErrorResult(errorMessage)
    }

    override fun dispatch(msg: JsMessage, callback: api.bridge.ApiCallback) {
        setNavVisible(true)

        val accountInfo = respond()
        AccountInfoUpdater.updateAccountInfo(callback, accountInfo)
    }

    override fun respond(data: JSONObject?): JSONObject {
        return JsonResults.createSuccessResult(data)
    }
}
