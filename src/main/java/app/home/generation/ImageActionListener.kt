package app.home.generation

import app.zendario.keys.ImageAction
import com.callelor.moment.common.bean.wss.ImageActionRequest
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.wss.inner.WebSocketListener

/**
 * Once-listener of one single-image action request. The reply itself is applied by the session's
 * listener, so it is not consumed here; an error for the request (a failed send or the timeout)
 * rolls the pending marker back and calls [onFallback].
 */
internal class ImageActionListener(
    private val feature: GenerationFeature,
    private val request: ImageActionRequest,
    private val imageIndex: Int,
    private val onFallback: () -> Unit,
    private val onResponse: () -> Unit,
) : WebSocketListener {

    override fun onMessage(response: WSResponse<*>): Boolean {
        if (response.requestId == request.requestId) onResponse()
        return false
    }

    override fun onError(throwable: Throwable, requestId: String) {
        if (requestId != request.requestId) return
        feature.cancelSingleImageRequest(requestId)
        // The image at imageIndex no longer waits for this action.
        feature.updateImageActionStates { states ->
            val state = states[imageIndex] ?: return@updateImageActionStates states
            states + (imageIndex to state.copy(pendingAction = ImageAction.NONE))
        }
        onFallback()
    }
}
