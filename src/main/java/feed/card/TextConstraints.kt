/*
 * Positions a text block just above a reference element, inset from the parent's start by a shared
 * dimension and from its end by 67 dp.
 */
package feed.card

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import feature.config.LayoutDimens

class TextConstraints(
    private val refs: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(cs: ConstrainScope) {
        // Only the bottom is linked vertically, so the text sits on the reference and taller text
        // extends upward.
        cs.bottom.linkTo(
            refs.top,
            margin = LayoutDimens.textTopMargin
        )
        cs.start.linkTo(
            cs.parent.start,
            margin = LayoutDimens.pipHorizontalMargin
        )
        cs.end.linkTo(
            cs.parent.end,
            margin = 67.dp
        )
        // Wrap the text but keep it within the start/end links, aligned to the start
        cs.width = Dimension.preferredWrapContent
        cs.horizontalBias = 0f
    }
}
