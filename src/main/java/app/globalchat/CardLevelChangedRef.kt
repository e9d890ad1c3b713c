/*
 * Adapts a one-argument callback that receives a card level into a call to
 * handleTopVisualBottomCardLevelChanged. The two visibility flags, the view model and the focus
 * and keyboard controllers are fixed at construction, and only the level varies per call.
 */
package app.globalchat

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

class CardLevelChangedRef(
    @JvmField val isBottomCardVisible: Boolean,
    @JvmField val isTopVisualStageCardVisible: Boolean,
    @JvmField val viewModel: GlobalZenroBexViewModel,
    @JvmField val focusManager: FocusManager,
    @JvmField val keyboardController: SoftwareKeyboardController?,
) : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "handleTopVisualBottomCardLevelChanged",
    "GlobalZenroBexScreen\$handleTopVisualBottomCardLevelChanged(ZZLcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexViewModel;Landroidx/compose/ui/focus/FocusManager;Landroidx/compose/ui/platform/SoftwareKeyboardController;I)V",
    0,
), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // The single argument arrives as Any?. Casting to Number and calling toInt accepts any
        // boxed numeric type, so a Long 3 becomes level 3. A null or a non-numeric value throws
        // before the handler runs.
        val level = (p1 as Number).toInt()
        GlobalZenroBexScreenKt.`GlobalZenroBexScreen$handleTopVisualBottomCardLevelChanged`(
            isBottomCardVisible, isTopVisualStageCardVisible, viewModel, focusManager, keyboardController, level,
        )
        return Unit
    }
}
