/*
 * Builds a constraint block linking an element's four edges to the matching parent edges.
 */
package feed.widget

import androidx.constraintlayout.compose.ConstrainScope

public fun ConstrainAsAnchorLambda(): ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
}
