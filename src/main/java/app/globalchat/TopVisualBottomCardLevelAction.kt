package app.globalchat

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * The flags, focus manager and keyboard controller are captured when the action is built; only the
 * level comes from the caller.
 */
class TopVisualBottomCardLevelAction(
    val hasTopVisual: Boolean,
    val hasBottomCard: Boolean,
    val viewModel: GlobalZenroBexViewModel,
    val focusManager: FocusManager,
    val keyboardController: SoftwareKeyboardController?
) : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "handleTopVisualBottomCardLevelChanged",
    "GlobalZenroBexScreen\$handleTopVisualBottomCardLevelChanged(ZZLcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexViewModel;Landroidx/compose/ui/focus/FocusManager;Landroidx/compose/ui/platform/SoftwareKeyboardController;I)V",
    0
),
    Function1<Any, Unit> {
    /**
     * The level arrives untyped and is cast to Number, then truncated with toInt. For example, 2L
     * gives 2 and 2.9 gives 2, while a non-number throws ClassCastException.
     */
    override fun invoke(level: Any) {
        GlobalZenroBexScreenKt.`GlobalZenroBexScreen$handleTopVisualBottomCardLevelChanged`(
            hasTopVisual,
            hasBottomCard,
            viewModel,
            focusManager,
            keyboardController,
            (level as Number).toInt()
        )
    }
}
