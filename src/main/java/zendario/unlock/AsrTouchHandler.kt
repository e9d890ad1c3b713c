package zendario.unlock

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins the element to the top end corner of its parent.
 */
internal object AsrTouchHandler : (ConstrainScope) -> Unit {
    override fun invoke(constraintLayout: ConstrainScope) {
        constraintLayout.run {
            // Equal 19dp insets keep the element the same distance from top and end.
            top.linkTo(parent.top, 19.dp)
            end.linkTo(parent.end, 19.dp)
        }
    }
}
