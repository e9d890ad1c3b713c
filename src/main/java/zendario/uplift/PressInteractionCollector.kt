/*
 * Routes each emitted value by kind. For kind 0, a value is a press interaction on a text field
 * that switches voice input over to the keyboard. For any other kind, the value and the recast
 * constructor arguments go to a forwarding block that runs undispatched in the context held in
 * source. The constructor fields are untyped and cast differently for each kind, so callers must
 * pass arguments that match the kind they choose.
 */
package zendario.uplift

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.flow.withContextUndispatched
import app.globalchat.CreatorScreenSession
import globalchat.handleAsrCancel
import com.callelor.moment.home.page.zendario.rolelibrary.InsufficientBalanceUpdate
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

class PressInteractionCollector(
    private val source: Any?,
    private val analyticsCallback: Any?,
    private val controller: Any?,
    private val state: Any?,
    private val action: Function<*>,
    private val handler: Any?,
    private val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            // A value that is not an Interaction makes this cast throw, so kind 0 collectors must
            // only receive interactions.
            0 -> handlePressInteraction(value as Interaction)
            // Other kinds run the forwarding block undispatched in the captured context
            else -> withContextUndispatched(
                source as CoroutineContext,
                Unit,
                analyticsCallback,
                InsufficientBalanceUpdate(
                    controller as kotlinx.coroutines.channels.bu_2<Any?>,
                    state as FlowCollector<Any?>,
                    action as suspend FlowCollector<Any?>.(Any?) -> Unit,
                    value,
                    handler as kotlinx.coroutines.av_2
                )
            )
        }
    }

    private suspend fun handlePressInteraction(interaction: Interaction) {
        val controller = controller as SoftwareKeyboardController?
        val analyticsCallback = analyticsCallback as ((String, Map<String, Any>) -> Unit)?
        val state = state as MutableState<SpeechInputType>
        when (interaction) {
            is androidx.compose.foundation.interaction.PressInteraction.Press -> {
                // Presses are ignored unless the mode is ASR, so taps while typing keep the normal
                // field behaviour.
                if (state.value != SpeechInputType.TYPE_ASR) {
                    return
                }
                // Speech recognition is cancelled before the switch to keyboard mode, then the
                // text-click event is logged.
                handleAsrCancel((source as CreatorScreenSession).state, source.uiState)
                switchToKeyboardMode(analyticsCallback, action as () -> Unit, handler as (Any) -> Unit, state)
                analyticsCallback?.invoke("text_click_in_voice", emptyMap())
                // The keyboard is shown only after a 50 ms pause, which follows the mode switch.
                delay(50)
                controller?.show()
            }

            is androidx.compose.foundation.interaction.PressInteraction.Release -> {
                // A release hides the keyboard only while the mode is still ASR.
                if (state.value == SpeechInputType.TYPE_ASR) {
                    controller?.hide()
                }
            }
        }
    }
}
