/*
 * Routes WebSocket events for custom style generation to CustomStyleViewModel, with behaviour
 * picked by mode. In mode 0, every message clears the generated name and errors are only logged.
 * In any other mode, messages are first checked against the current server style ID. Matching
 * messages are then dispatched by response type to a view model handler, each in its own coroutine
 * on viewModelScope.
 */
package app.zendario.customstyle

import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.wss.QuateVikGenCompleteResponse
import com.callelor.moment.common.bean.wss.QuateVikGenErrorResponse
import com.callelor.moment.common.bean.wss.QuateVikImageUpdateResponse
import com.callelor.moment.common.bean.wss.QuateVikInQueueResponse
import com.callelor.moment.common.bean.wss.QuateVikNameGeneratedResponse
import com.callelor.moment.common.bean.wss.QuateVikQueueCanceledResponse
import com.callelor.moment.common.bean.wss.QuateVikSafetyBlockedResponse
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.wss.inner.WebSocketListener
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.update
import lacp.AppLogger

class QuateVikSocketListener(
    val viewModel: CustomStyleViewModel,
    val mode: Int
) : WebSocketListener {
    override fun onConnected() {
        when (mode) {
            0 -> super.onConnected()
            else -> super.onConnected()
        }
    }

    override fun onDisconnected() {
        when (mode) {
            0 -> super.onDisconnected()
            else -> super.onDisconnected()
        }
    }

    override fun onError(
        throwable: Throwable,
        requestId: String
    ) {
        // In mode 0 the failure is logged under the CustomStyleViewModel tag and is not passed to
        // the default handler.
        when (mode) {
            0 -> AppLogger.logE("regenerateCover ACK 超时或失败: ${throwable.message}", "CustomStyleViewModel")
            else -> super.onError(throwable, requestId)
        }
    }

    override fun onMessage(response: WSResponse<*>): Boolean {
        when (mode) {
            // Every message in this mode, whatever its type, resets generatedName to an empty
            // string and reports true.
            0 -> {
                viewModel.uiState.update { it.copy(generatedName = "") }
                return true
            }

            else -> {
                // The view model extracts the style ID, so a message that belongs to another style
                // is dropped here.
                val msgStyleId = viewModel.extractStyleId(response)
                val currentStyleId = viewModel.uiState.value.serverStyleId

                // This is plain equality, so if both IDs are null the message passes the filter.
                if (msgStyleId != currentStyleId) {
                    AppLogger.logE(
                        "WS message filtered: msgStyleId=$msgStyleId, currentStyleId=$currentStyleId",
                        "CustomStyleViewModel"
                    )
                    return false
                }

                // Each handler is launched rather than awaited, so onMessage returns before it
                // runs; response types not listed here are ignored.
                when (response) {
                    is QuateVikNameGeneratedResponse -> viewModel.viewModelScope.launch {
                        viewModel.onNameGenerated(response)
                    }

                    is QuateVikImageUpdateResponse -> viewModel.viewModelScope.launch {
                        viewModel.onImageUpdate(response)
                    }

                    is QuateVikGenCompleteResponse -> viewModel.viewModelScope.launch {
                        viewModel.onGenComplete(response)
                    }

                    is QuateVikGenErrorResponse -> viewModel.viewModelScope.launch {
                        viewModel.handleGenError(response)
                    }

                    is QuateVikSafetyBlockedResponse -> viewModel.viewModelScope.launch {
                        viewModel.onSafetyBlocked(response)
                    }

                    is QuateVikInQueueResponse -> viewModel.viewModelScope.launch {
                        viewModel.onInQueue(response)
                    }

                    is QuateVikQueueCanceledResponse -> viewModel.viewModelScope.launch {
                        viewModel.onQueueCanceled()
                    }
                }

                // In this mode, dispatched and unmatched messages alike report false.
                return false
            }
        }
    }
}
