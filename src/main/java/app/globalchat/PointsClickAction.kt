package app.globalchat

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * isFocused is captured when the action is built, so the click uses the focus state from that
 * moment, not from click time. The keyboard controller may be null.
 */
class PointsClickAction(
    val viewModel: GlobalZenroBexViewModel,
    val isFocused: Boolean,
    val focusManager: FocusManager,
    val keyboardController: SoftwareKeyboardController?
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "handlePointsClick",
    "GlobalZenroBexScreen\$handlePointsClick(Lcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexViewModel;ZLandroidx/compose/ui/focus/FocusManager;Landroidx/compose/ui/platform/SoftwareKeyboardController;)V",
    0
),
    Function0<Unit> {
    override fun invoke() {
        GlobalZenroBexScreenKt.`GlobalZenroBexScreen$handlePointsClick`(
            viewModel,
            isFocused,
            focusManager,
            keyboardController
        )
    }
}
