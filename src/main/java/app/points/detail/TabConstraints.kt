/*
 * Stretches a composable between the parent's start and end edges with 24dp insets, placing it 8dp
 * below the given reference.
 */
package app.points.detail

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class TabConstraints(
    private val refs: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(refs.bottom, margin = 8.dp)
            start.linkTo(parent.start, margin = 24.dp)
            end.linkTo(parent.end, margin = 24.dp)
            // fillToConstraints sets the width to the space between the start and end links, which
            // is the parent width minus 48dp.
            width = Dimension.fillToConstraints
        }
    }
}
