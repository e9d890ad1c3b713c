/*
 * Forwards a value read from a Compose state to an optional callback, and the integer variant
 * chooses which value is sent.
 */
package app.fenbelix

import androidx.compose.runtime.MutableState
import app.model2.FeedItemLookup

class FeedCardCallbackEmitter(
    private val callback: ((Any) -> Unit)?,
    private val state: MutableState<Any?>,
    private val variant: Int = 0,
) {
    fun dispatch() {
        when (variant) {
            0 -> {
                // Variant 0 needs the state to hold a SingleFeedItemState, or the cast throws;
                // when the lookup finds no story item, nothing is sent.
                val progressItem = FeedItemLookup.storyFeedItemOrNull(state.value as SingleFeedItemState)
                if (progressItem == null) {
                    return
                }

                callback?.invoke(progressItem.progress)
            }

            1 -> {
                // Variant 1 clears the state before notifying, so listeners see a state that
                // already matches. This branch needs a non-null callback because the !! throws
                // otherwise.
                state.value = false
                callback!!.invoke(false)
            }

            // Variant 2 and any other value send the current state, which must hold a Boolean.
            2 -> callback?.invoke(state.value as Boolean)
            else -> callback?.invoke(state.value as Boolean)
        }
    }
}
