/*
 * Handles the hideNav bridge call by passing false to the injected setNavVisible function, then
 * replying to the page.
 */
package api.errors

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import api.bridge.SaveRestoreAttributesUtil

class HideNavJsHandler(
    private val setNavVisible: (Boolean) -> Unit,
) : ApiHandler {
    override val name = "hideNav"

    override fun dispatch(
        message: JsMessage,
        callback: ApiCallback,
    ) {
        setNavVisible(false)
        // The reply is sent only after the visibility change has been requested.
        SaveRestoreAttributesUtil.sendResult(callback, respond())
    }
}
