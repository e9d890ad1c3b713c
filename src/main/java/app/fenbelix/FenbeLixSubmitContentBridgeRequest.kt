/*
 * Immutable record bundling a submit-content request's ids, its Gson payload and the ApiCallback
 * that answers it.
 */
package app.fenbelix

import api.bridge.ApiCallback
import com.google.gson.JsonObject

internal data class FenbeLixSubmitContentBridgeRequest(
    val requestId: Int,
    val pageId: String,
    val wsRequestId: String,
    val payload: JsonObject,
    val callback: ApiCallback
)
