/*
 * Constraint block for constrainAs that centres an element vertically in its parent and makes it
 * parent-wide, offset from the parent start by ocCardHeight.
 */
package app.sticker

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import app.profile.OcLayoutParams
import kotlin.Unit

class StickerDeleteConstraints(
    val layoutParams: OcLayoutParams,
) : (ConstrainScope) -> Unit {
    override fun invoke(
        scope: ConstrainScope
    ) {
        with(scope) {
            start.linkTo(parent.start, margin = layoutParams.ocCardHeight)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            width = Dimension.matchParent
        }
    }
}
