/*
 * Wraps the screen's back action as a zero-argument function object. The constructor captures the
 * view model, the back callback, two flags, the focus and keyboard controllers, a stage id and
 * many Compose state holders. Calling invoke passes all of them, in one call, to
 * GlobalZenroBexScreenKt's handleBackAction. Nothing is computed here. The fields are vals that
 * hold references, so the handler reads and writes the same state objects the screen passed in,
 * while the three Booleans and the stage id are fixed when this object is built.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * The superclass arguments only describe the target for reflection and printing: arity 0, an owner
 * class, the name handleBackAction and its JVM signature. invoke never reads them.
 */
class BackActionRef(
    @JvmField val isBackEnabled: Boolean,
    @JvmField val viewModel: GlobalZenroBexViewModel,
    @JvmField val onBackAction: () -> Unit,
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
    @JvmField val sessionIdState: State<*>,
    @JvmField val mountedStageId: String?,
    @JvmField val draftHintState: State<*>,
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "handleBackAction",
    "GlobalZenroBexScreen\$handleBackAction(ZLcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexViewModel;Lkotlin/jvm/functions/Function0;ZLandroidx/compose/ui/focus/FocusManager;Landroidx/compose/ui/platform/SoftwareKeyboardController;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;ZLandroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/State;Ljava/lang/String;Landroidx/compose/runtime/State;)V",
    0,
), () -> Any? {
    override fun invoke(): Any? {
        // Arguments go by position in the constructor's order, which matches the descriptor: Z for
        // isBackEnabled, then the view model, Function0 for onBackAction, Z for keepOpen, and so
        // on to String for mountedStageId and State for draftHintState. Many fields are
        // MutableState<*>, so swapping two of them here would still compile but would send a value
        // to the wrong parameter.
        GlobalZenroBexScreenKt.`GlobalZenroBexScreen$handleBackAction`(
            isBackEnabled, viewModel, onBackAction, keepOpen, focusManager, keyboardController, storyTitleState,
            summaryState, inputState, errorState, pointsRefreshHintState, isLoadingState, isReadOnly, cardState,
            invocationTokenState, draftState, draftRestorePointState, sessionIdState, mountedStageId, draftHintState,
        )
        // The declared function type returns Any?, so Unit is returned explicitly.
        return Unit
    }
}
