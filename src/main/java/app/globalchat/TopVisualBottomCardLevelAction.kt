/*
 * Adapts a card level change into a call to handleTopVisualBottomCardLevelChanged, passing the
 * captured collapse, keyboard and focus values together with the new level.
 */
package app.globalchat

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

class TopVisualBottomCardLevelAction(
    val isCollapseBlocked: Boolean,
    val isKeyboardVisible: Boolean,
    val viewModel: GlobalZenroBexViewModel2,
    val focusManager: FocusManager,
    val keyboardController: SoftwareKeyboardController?
) : Function1<Any, Unit> {
    /**
     * The level arrives untyped and must be a Number, and a fractional level is truncated, so 2.7
     * becomes 2.
     */
    override fun invoke(level: Any) {
        handleTopVisualBottomCardLevelChanged(
            isCollapseBlocked,
            isKeyboardVisible,
            viewModel,
            focusManager,
            keyboardController,
            (level as Number).toInt()
        )
    }
}
