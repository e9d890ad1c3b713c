/*
 * Adapts a one-argument text callback into a call to the defaulted form of
 * showReferStoryInputBigCard. The constructor binds the view model, the focus manager, a loading
 * flag and many state holders. invoke supplies the text and leaves the three trailing Boolean
 * parameters to their declared defaults.
 */
package app.globalchat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlin.jvm.internal.Intrinsics

/**
 * AdaptedFunctionReference marks the reference as adapted. The target declares three more
 * parameters after the text than the one argument invoke receives, and those parameters are
 * covered by defaults.
 */
class ReferStoryInputBigCardRef(
    @JvmField val viewModel: GlobalZenroBexViewModel,
    @JvmField val storyTitleState: MutableState<*>,
    @JvmField val summaryState: MutableState<*>,
    @JvmField val inputState: MutableState<*>,
    @JvmField val errorState: MutableState<*>,
    @JvmField val pointsRefreshHintState: MutableState<*>,
    @JvmField val isLoading: Boolean,
    @JvmField val focusManager: FocusManager,
    @JvmField val editableScrollState: State<*>,
    @JvmField val cardState: MutableState<*>,
    @JvmField val invocationTokenState: MutableState<*>,
    @JvmField val draftState: MutableState<*>,
    @JvmField val draftRestorePointState: MutableIntState,
    @JvmField val sessionIdState: MutableState<*>,
    @JvmField val draftHintState: MutableState<*>,
) : AdaptedFunctionReference(
    1,
    Intrinsics.Kotlin::class.java,
    "showReferStoryInputBigCard",
    "GlobalZenroBexScreen\$showReferStoryInputBigCard(Lcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexViewModel;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;ZLandroidx/compose/ui/focus/FocusManager;Landroidx/compose/runtime/State;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableIntState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Ljava/lang/String;ZZZ)V",
    0,
), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // isLoading is a plain Boolean fixed when this object is built. Unlike the state holders,
        // it does not reflect later loading changes.
        val text = p1 as String
        // 458752 marks the three trailing flags as defaulted.
        GlobalZenroBexScreenKt.`GlobalZenroBexScreen$showReferStoryInputBigCard$default`(
            viewModel, storyTitleState, summaryState, inputState, errorState, pointsRefreshHintState, isLoading,
            focusManager, editableScrollState, cardState, invocationTokenState, draftState, draftRestorePointState,
            sessionIdState, draftHintState, text, false, false, false, 458752, null,
        )
        // Unit is returned to match the (Any?) -> Any? signature.
        return Unit
    }
}
