/*
 * Constraint function that places an element 4 dp below the bottom edge of baseReference and
 * aligns it to the parent's start. It can be used wherever a ConstrainScope lambda is expected.
 */
package app.meme.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainWithMarginBlock(val baseReference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope)  {
        with(scope) {
            top.linkTo(
                anchor = baseReference.bottom,
                margin = 4.dp
            )

            start.linkTo(anchor = parent.start)
        }
    }
}
