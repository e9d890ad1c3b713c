package selroto.album.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Centred horizontally. With no height set, the element keeps its own height and is centred
 * vertically between topAnchor's bottom plus 82.dp and bottomAnchor's top.
 */
class MarginConstraints(
    val topAnchor: ConstrainedLayoutReference,
    val bottomAnchor: ConstrainedLayoutReference,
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
                anchor = topAnchor.bottom,
                margin = 82.dp
            )
            bottom.linkTo(
                anchor = bottomAnchor.top
            )
        }
    }

}
