/*
 * Wraps a Boolean callback as a suspend block; the constructor's argument order decides whether
 * invoke calls it with the stored value.
 */
package app.globalchat

import kotlinx.coroutines.CoroutineScope

class BooleanCallbackLambda private constructor(
    private val kind: Int,
    private val callback: Function1<Boolean, Unit>,
    private val value: Boolean
) : suspend (CoroutineScope) -> Unit {

    constructor(callback: Function1<Boolean, Unit>, value: Boolean) : this(1, callback, value)

    /**
     * Value first selects kind 0: the callback is kept but never called.
     */
    constructor(value: Boolean, callback: Function1<Boolean, Unit>) : this(0, callback, value)

    override suspend fun invoke(scope: CoroutineScope) {
        // Kind 0 runs no action
        if (kind != 0) {
            this.callback.invoke(this.value)
        }
    }
}
