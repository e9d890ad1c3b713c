/*
 * Places a child at the parent's end, reaching from 16dp below ref down to the parent's bottom.
 */
package app.dubbing.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainRelativeTo(
    val ref: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(ref.bottom, margin = 16.dp)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)
            // Height fills that span, so the child gets shorter as ref's bottom moves down.
            height = Dimension.fillToConstraints
        }
    }
}
