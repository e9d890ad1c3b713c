/*
 * Wraps a zero-argument call to sendContinueEditStoryDescription that passes the view model
 * together with the input text state and the input selection state. The two states are captured as
 * references, so the target sees their values at call time, not at construction.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

class ContinueEditStoryDescriptionRef(
    @JvmField val viewModel: GlobalZenroBexViewModel,
    @JvmField val inputState: MutableState<String>,
    @JvmField val inputTextRangeState: MutableState<TextRange>,
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "sendContinueEditStoryDescription",
    "GlobalZenroBexScreen\$sendContinueEditStoryDescription(Lcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexViewModel;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)V",
    0,
), () -> Any? {
    override fun invoke(): Any? {
        // The argument order follows the descriptor: the view model first, then the text state,
        // then the selection state.
        GlobalZenroBexScreenKt.`GlobalZenroBexScreen$sendContinueEditStoryDescription`(viewModel, inputState, inputTextRangeState)
        return Unit
    }
}
