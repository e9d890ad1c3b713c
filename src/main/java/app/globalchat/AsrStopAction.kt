/*
 * Wraps the screen's ASR stop handler as a one-argument function object: the view model and ASR
 * state are captured at construction, while the callback arrives with each call.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

class AsrStopAction(
    val viewModel: GlobalZenroBexViewModel,
    val asrState: MutableState<Any?>
) : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "handleAsrStop",
    "GlobalZenroBexScreen\$handleAsrStop(Lcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexViewModel;Landroidx/compose/runtime/MutableState;Lkotlin/jvm/functions/Function1;)V",
    0
),
    Function1<Function1<Any?, Any?>, Unit> {
    /**
     * The arity of 1 given to the base class matches this single callback, which is handed on here
     * without being called.
     */
    override fun invoke(callback: Function1<Any?, Any?>) {
        GlobalZenroBexScreenKt.`GlobalZenroBexScreen$handleAsrStop`(viewModel, asrState, callback)
    }
}
