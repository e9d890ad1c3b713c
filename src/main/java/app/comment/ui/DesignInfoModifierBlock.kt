package app.comment.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.bt_2
import androidx.constraintlayout.compose.designInfoProvider

class DesignInfoModifierBlock(
    private val childPlacer: bt_2
) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Makes childPlacer the designInfoProvider of the semantics node this block configures.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.designInfoProvider = childPlacer
    }
}
