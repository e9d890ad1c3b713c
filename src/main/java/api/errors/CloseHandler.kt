/*
 * Runs the injected close action, then completes the callback; if the action throws, the callback
 * is not completed.
 */
package api.errors

import api.bridge.AccountInfoUpdater
import api.bridge.ApiHandler
import api.bridge.JsonResults

class CloseHandler(
    private val close: () -> Unit,
) : ApiHandler {

    override val name: String = "close"

    override fun dispatch(message: api.bridge.JsMessage, callback: api.bridge.ApiCallback) {
        close.invoke()
        AccountInfoUpdater.complete(callback, respond())
    }
}
