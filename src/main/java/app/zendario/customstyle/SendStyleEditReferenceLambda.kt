/*
 * Sends a custom style edit with new reference images. It uploads the images first and stops if
 * that yields null. It then switches the UI to the generating step at zero progress and records
 * the start under the request id. Finally it sends the edit request with a mode 0 acknowledgement
 * listener.
 */
package app.zendario.customstyle

import com.callelor.moment.common.bean.wss.QuateVikEditReferenceData
import com.callelor.moment.common.bean.wss.QuateVikEditReferenceRequest
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.page.zendario.customstyle.data.GeneratingState
import com.callelor.moment.home.page.zendario.customstyle.data.GenerationStatus
import kotlinx.coroutines.flow.update
import network.sendRequest

suspend fun CustomStyleViewModel.sendStyleEditReferenceLambda(
    referenceImages: List<String>,
    requestId: String,
) {
    val uploadedKeys = uploadReferenceImages(referenceImages) ?: return
    uiState.update {
        it.copy(step = GeneratingState, generationStatus = GenerationStatus.Generating(0))
    }
    trackGenerateStart(requestId)
    val request = QuateVikEditReferenceRequest(styleEditContext).apply {
        data = QuateVikEditReferenceData(requestId, uploadedKeys)
    }
    WebSocketProxy.sendRequest(request, AckWebSocketListener(0))
}
