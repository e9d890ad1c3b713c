/*
 * A stateless constraint block that can be passed directly to constrainAs, because it is a
 * function of ConstrainScope.
 */
package app.dubbing.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

// Stretches the divider along the parent's bottom edge.
object DividerConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        start.linkTo(parent.start, 16.dp)
        end.linkTo(parent.end)
        bottom.linkTo(parent.bottom)
        // Makes the width span from the 16dp start inset to the parent's end.
        width = Dimension.fillToConstraints
    }
}
