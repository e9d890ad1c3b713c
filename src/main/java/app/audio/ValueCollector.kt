package app.audio

import kotlinx.coroutines.flow.FlowCollector

/**
 * Dispatched value collector for flow subscriptions.
 *
 * @param kind 0 = progress (Float, optional callback), otherwise a Boolean value (callback required)
 */
internal class ValueCollector(
    private val callback: Function1<*, Unit>?,
    private val kind: Int
) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Any Number is accepted and widened to Float; a non-Number value throws
                // ClassCastException.
                val v = (value as Number).toFloat()
                (callback as ((Float) -> Unit)?)?.invoke(v)
                return
            }
            else -> {
                // The callback is cast to a non-null type, so any kind other than 0 fails if no
                // callback is passed.
                val b = value as Boolean
                (callback as (Boolean) -> Unit).invoke(b)
                return
            }
        }
    }
}
