package app.chat

import app.callback.AsrHelper
import lmor.InputCallbackHandler

/**
 * Owns an [AsrHelper] engine. It is initialized with a handler that wraps the supplied [listener].
 */
class AsrEngineHolder(listener: ChatComponent) {
    /**
     * Initialized eagerly at construction, so each holder owns one ready engine bound to its
     * listener.
     */
    val engine: AsrHelper = AsrHelper().also { it.initEngine(callback = InputCallbackHandler(listener, 1)) }
}
