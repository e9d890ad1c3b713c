/*
 * Places an element between prevRef's bottom and nextRef's top, with 16.dp side margins and its
 * width stretched to fill the space between them.
 */
package selroto.album.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class OffsetConstraints(
    val prevRef: ConstrainedLayoutReference,
    val nextRef: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            top.linkTo(
                anchor = prevRef.bottom,
            )
            start.linkTo(
                anchor = parent.start,
                margin = 16.dp
            )
            end.linkTo(
                anchor = parent.end,
                margin = 16.dp
            )
            // The 36.dp margin keeps a gap above nextRef; with no height set, the element keeps
            // its own height within this span.
            bottom.linkTo(
                anchor = nextRef.top,
                margin = 36.dp
            )
            // The width becomes the parent width minus both margins, e.g. 360.dp gives 328.dp.
            width = Dimension.fillToConstraints
        }
    }

}
