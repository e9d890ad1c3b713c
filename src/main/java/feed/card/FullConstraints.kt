/*
 * Stretches a composable over a reference element by linking all four edges to the matching edges
 * of that element, with no margins.
 */
package feed.card

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class FullConstraints(
    private val refs: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(cs: ConstrainScope) {
        cs.top.linkTo(refs.top)
        cs.bottom.linkTo(refs.bottom)
        cs.start.linkTo(refs.start)
        cs.end.linkTo(refs.end)
    }
}
