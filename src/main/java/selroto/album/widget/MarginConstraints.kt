package selroto.album.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Centred horizontally. With no height set, the element keeps its own height and is centred
 * vertically between startAnchor's bottom plus 82.dp and endAnchor's top.
 */
class MarginConstraints(
    val startAnchor: ConstrainedLayoutReference,
    val endAnchor: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            start.linkTo(
                anchor = parent.start
            )
            end.linkTo(
                anchor = parent.end
            )
            top.linkTo(
                anchor = startAnchor.bottom,
                margin = 82.dp
            )
            bottom.linkTo(
                anchor = endAnchor.top
            )
        }
    }

}
