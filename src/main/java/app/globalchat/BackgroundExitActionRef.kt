/*
 * Wraps the screen's background-exit action as a zero-argument function object whose invoke
 * forwards every captured value to GlobalZenroBexScreenKt's handleBackgroundExitAction. It
 * captures nearly the same values as the back action object. It has no isBackEnabled flag, and it
 * adds exitAction, a three-argument function stored between draftRestorePointState and
 * sessionIdState. The Booleans and the stage id are copied when this object is built, while the
 * state holders are shared by reference with the screen.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Arity 0, the name handleBackgroundExitAction and the JVM descriptor passed to the superclass
 * only describe the target. The descriptor places Function3 as the seventeenth parameter, matching
 * where exitAction sits in the forwarded call.
 */
class BackgroundExitActionRef(
    @JvmField val viewModel: GlobalZenroBexViewModel,
    @JvmField val onBackgroundExit: () -> Unit,
    @JvmField val keepOpen: Boolean,
    @JvmField val focusManager: FocusManager,
    @JvmField val keyboardController: SoftwareKeyboardController?,
    @JvmField val storyTitleState: MutableState<*>,
    @JvmField val summaryState: MutableState<*>,
    @JvmField val inputState: MutableState<*>,
    @JvmField val errorState: MutableState<*>,
    @JvmField val pointsRefreshHintState: MutableState<*>,
    @JvmField val isLoadingState: MutableState<*>,
    @JvmField val isReadOnly: Boolean,
    @JvmField val cardState: MutableState<*>,
    @JvmField val invocationTokenState: MutableState<*>,
    @JvmField val draftState: MutableState<*>,
    @JvmField val draftRestorePointState: MutableState<*>,
    @JvmField val exitAction: Function3<*, *, *, *>,
    @JvmField val sessionIdState: State<*>,
    @JvmField val mountedStageId: String?,
    @JvmField val draftHintState: State<*>,
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "handleBackgroundExitAction",
    "GlobalZenroBexScreen\$handleBackgroundExitAction(Lcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexViewModel;Lkotlin/jvm/functions/Function0;ZLandroidx/compose/ui/focus/FocusManager;Landroidx/compose/ui/platform/SoftwareKeyboardController;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;ZLandroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Lkotlin/jvm/functions/Function3;Landroidx/compose/runtime/State;Ljava/lang/String;Landroidx/compose/runtime/State;)V",
    0,
), () -> Any? {
    override fun invoke(): Any? {
        // The order must match the descriptor exactly. Many of these values share the type
        // MutableState<*>, so a swap between two of them would compile but reach the wrong
        // parameter.
        GlobalZenroBexScreenKt.`GlobalZenroBexScreen$handleBackgroundExitAction`(
            viewModel, onBackgroundExit, keepOpen, focusManager, keyboardController, storyTitleState, summaryState,
            inputState, errorState, pointsRefreshHintState, isLoadingState, isReadOnly, cardState, invocationTokenState,
            draftState, draftRestorePointState, exitAction, sessionIdState, mountedStageId, draftHintState,
        )
        // Unit is returned to satisfy the () -> Any? signature.
        return Unit
    }
}
