/*
 * Handles the server's answer to one of two WebSocket requests, with the mode fixed by whichever
 * public constructor built the listener. Owner, payload and callback are stored untyped, and each
 * handler casts them back according to that mode. In mode 0, any message or error returns the
 * custom style screen to image selection with an idle status, removes the style from the
 * background generation manager and runs the optional timeout callback. In mode 1, it clears the
 * request id from the owner's pending set, then either submits the storyboard update or reports an
 * error text through the warning callback.
 */
package app.zendario.customstyle

import com.callelor.moment.common.bean.wss.MessageResponse
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.globalchat.UpdateStoryboardReferImagesRequest
import com.callelor.moment.common.wss.inner.WebSocketListener
import com.callelor.moment.common.wss.inner.onClose
import com.callelor.moment.common.wss.inner.onOpen
import com.callelor.moment.home.page.zendario.customstyle.data.Idle
import com.callelor.moment.home.page.zendario.customstyle.data.SelectImagesState
import kotlinx.coroutines.flow.update
import zendario.generation.BackgroundQuateVikGenManager
import app.globalchat.GlobalChatFormController
import app.globalchat.SelectorFunction0
import drawable.CommonStrings
import lacp.AppLogger
import app.jalrarel.ZendaRioController

// Mode 0 answers a custom style request, mode 1 a storyboard reference images update.
class ReferenceImageRequestListener private constructor(
    val mode: Int,
    val owner: Any,
    val payload: Any,
    val callback: Function<*>?,
) : WebSocketListener {
    /**
     * The request becomes the payload and onWarning the callback, so every mode 1 cast below
     * depends on this constructor being the only source of mode 1.
     */
    constructor(
        owner: GlobalChatFormController,
        request: UpdateStoryboardReferImagesRequest,
        onSelectedImagesChanged: SelectorFunction0,
        onWarning: (String) -> Unit,
    ) : this(1, owner, request, onWarning)

    constructor(
        owner: CustomStyleViewModel,
        styleId: String,
        onTimeout: (() -> Unit)?,
    ) : this(0, owner, styleId, onTimeout)

    override fun onConnected() {
        onOpen(this)
    }

    override fun onDisconnected() {
        onClose(this)
    }

    /**
     * In mode 1, an error tagged with a different request id is ignored and leaves the pending id
     * untouched.
     */
    override fun onError(e: Throwable, s: String) {
        if (mode == 0) { resetStyleRequest(); return }
        val request = payload as UpdateStoryboardReferImagesRequest
        if (s != request.requestId) return
        @Suppress("UNCHECKED_CAST")
        (owner as GlobalChatFormController).pendingStoryboardReferImagesRequestIds.remove(request.requestId)
        AppLogger.getLogE(e)
        @Suppress("UNCHECKED_CAST")
        (callback as (String) -> Unit)(CommonStrings.networkErrorText)
    }

    override fun onMessage(response: WSResponse<*>): Boolean {
        if (mode == 0) { resetStyleRequest(); return true }
        // Only a MessageResponse with action 201 counts as the reply; it removes the pending id
        // whether the error code reports success or failure.
        if (response !is MessageResponse || response.action != 201) return false
        @Suppress("UNCHECKED_CAST")
        (owner as GlobalChatFormController).pendingStoryboardReferImagesRequestIds
            .remove((payload as UpdateStoryboardReferImagesRequest).requestId)
        if (response.errorCode == 0) {
            ZendaRioController.submitStoryboardReferImagesUpdate()
        } else {
            @Suppress("UNCHECKED_CAST")
            (callback as (String) -> Unit)(response.errorMsg.orEmpty().ifBlank { CommonStrings.networkErrorText })
        }
        return true
    }

    private fun resetStyleRequest() {
        @Suppress("UNCHECKED_CAST")
        (owner as CustomStyleViewModel).uiState.update {
            it.copy(step = SelectImagesState, generationStatus = Idle)
        }
        BackgroundQuateVikGenManager.removeStyle(payload as String)
        @Suppress("UNCHECKED_CAST")
        (callback as (() -> Unit)?)?.invoke()
    }
}
