/*
 * Wraps a zero-argument call to handlePointsClick. It binds the view model, the keepOpen flag and
 * the focus and keyboard controllers when it is built. The keyboard controller may be null, and it
 * is forwarded as is for the target to handle.
 */
package app.globalchat

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

class PointsClickRef(
    @JvmField val viewModel: GlobalZenroBexViewModel,
    @JvmField val keepOpen: Boolean,
    @JvmField val focusManager: FocusManager,
    @JvmField val keyboardController: SoftwareKeyboardController?,
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "handlePointsClick",
    "GlobalZenroBexScreen\$handlePointsClick(Lcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexViewModel;ZLandroidx/compose/ui/focus/FocusManager;Landroidx/compose/ui/platform/SoftwareKeyboardController;)V",
    0,
), () -> Any? {
    override fun invoke(): Any? {
        // Nothing is read at call time, because all four values were captured at construction.
        GlobalZenroBexScreenKt.`GlobalZenroBexScreen$handlePointsClick`(viewModel, keepOpen, focusManager, keyboardController)
        return Unit
    }
}
