/*
 * Positions a composable directly above a reference element, with its end edge aligned to that
 * element's end.
 */
package feed.card

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ActionBarConstraints(
    private val refs: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(cs: ConstrainScope) {
        // With no margin, the element's bottom touches the reference's top edge.
        cs.bottom.linkTo(refs.top)
        cs.end.linkTo(refs.end)
    }
}
