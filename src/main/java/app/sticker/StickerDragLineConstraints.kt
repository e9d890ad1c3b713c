/*
 * Constraint block that pins an element to the parent start, centres it vertically, and gives it a
 * fixed ocCardWidth by ocTopAreaHeight size.
 */
package app.sticker

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import app.profile.OcLayoutParams
import kotlin.Unit

class StickerDragLineConstraints(
    val layoutParams: OcLayoutParams,
) : (ConstrainScope) -> Unit {
    override fun invoke(
        scope: ConstrainScope
    ) {
        with(scope) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            // Fixed values, so this area keeps the card's size whatever the parent's dimensions
            // are.
            width = Dimension.value(layoutParams.ocCardWidth)
            height = Dimension.value(layoutParams.ocTopAreaHeight)
        }
    }
}
