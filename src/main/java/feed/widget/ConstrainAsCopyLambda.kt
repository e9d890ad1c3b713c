/*
 * Builds a constraint block that places an element directly above the given reference, aligned
 * between the reference's start and end edges.
 */
package feed.widget

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

public fun ConstrainAsCopyLambda(
    reference: ConstrainedLayoutReference
): ConstrainScope.() -> Unit = {
    start.linkTo(reference.start)
    end.linkTo(reference.end)
    bottom.linkTo(reference.top)
}
