package api.errors

import androidx.appcompat.widget.ap
import api.bridge.AccountInfoUpdater
import api.bridge.ApiHandler
import api.bridge.JsonResults

class CloseHandler(
    private val close: () -> Unit,
) : ApiHandler {

    override fun getName(): String = "close"

    override fun dispatch(message: api.bridge.JsMessage, callback: ap) {
        close.invoke()
        AccountInfoUpdater.complete(callback, JsonResults.createOkResult(this))
    }
}
