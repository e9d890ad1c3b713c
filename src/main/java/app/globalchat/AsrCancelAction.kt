/*
 * Wraps the screen's ASR cancel handler as a no-argument function object that holds the view model
 * and ASR state, so a caller can trigger cancellation without passing them.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

class AsrCancelAction(
    val viewModel: GlobalZenroBexViewModel,
    val asrState: MutableState<Any?>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "handleAsrCancel",
    "GlobalZenroBexScreen\$handleAsrCancel(Lcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexViewModel;Landroidx/compose/runtime/MutableState;)V",
    0
),
    Function0<Unit> {
    override fun invoke() {
        // Both captured values are forwarded unchanged on each call.
        GlobalZenroBexScreenKt.`GlobalZenroBexScreen$handleAsrCancel`(viewModel, asrState)
    }
}
