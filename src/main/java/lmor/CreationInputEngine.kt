/*
 * Starts speech recognition whose callbacks reach the listener through an InputCallbackHandler of
 * kind 0.
 */
package lmor

import app.callback.AsrHelper

class CreationInputEngine(listener: StateListener) : SessionListener {

    val engine: AsrHelper = AsrHelper().apply {
        initEngine(
            callback = InputCallbackHandler(listener, 0)
        )
    }
}
