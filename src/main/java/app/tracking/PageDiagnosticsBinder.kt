package app.tracking

import api.bridge.ApiListener
import api.bridge.JsMessage

/**
 * pageIdProvider must always return a non-null page id.
 */
internal class PageDiagnosticsBinder(
    private val diagnostics: FenbeLixDiagnostics,
    private val pageIdProvider: () -> String,
) : ApiListener {

    /**
     * Records each bridge call as a request keyed by its callback id and the current page; a call
     * with no registered handler is recorded as rejected.
     */
    override fun onJsCall(message: JsMessage, hasHandler: Boolean) {
        diagnostics.record(
            eventName = BridgeEvents.BRIDGE_CALL,
            phase = TraceEventType.REQUEST,
            result = if (hasHandler) null else ResultStatus.REJECTED,
            operation = message.methodName,
            requestId = BridgeEvents.bridgeKey(message.callbackId, pageIdProvider()),
        )
    }
}
