/*
 * Handles setTitle by passing the title parameter to the injected setTitle function and replying
 * at once.
 */
package api.errors

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import api.bridge.SaveRestoreAttributesUtil

class SetTitleJsHandler(
    private val setTitle: (String) -> Unit,
) : ApiHandler {
    override val name = "setTitle"

    override fun dispatch(
        message: JsMessage,
        callback: ApiCallback,
    ) {
        // A missing title becomes an empty string, so setTitle is still called, with an empty
        // title.
        val title = message.params.optString("title", "")
        setTitle(title)
        SaveRestoreAttributesUtil.sendResult(callback, respond())
    }
}
