/*
 * Handles the recharge bridge call by invoking the injected showRecharge action, then replying at
 * once without waiting for any recharge outcome.
 */
package api.errors

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import api.bridge.SaveRestoreAttributesUtil

class RechargeJsHandler(
    private val showRecharge: () -> Unit,
) : ApiHandler {
    override val name = "recharge"

    override fun dispatch(
        message: JsMessage,
        callback: ApiCallback,
    ) {
        showRecharge()
        SaveRestoreAttributesUtil.sendResult(callback, respond())
    }
}
