/*
 * Stretches an element vertically from startRef's bottom to endRef's top and centres it
 * horizontally at its own content width.
 */
package selroto.album.widget

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class WrapConstraints(
    val startRef: ConstrainedLayoutReference,
    val endRef: ConstrainedLayoutReference,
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
                anchor = startRef.bottom
            )
            bottom.linkTo(
                anchor = endRef.top
            )
            // The height equals the gap between the two references, e.g. startRef ending at 100.dp
            // and endRef starting at 300.dp gives 200.dp.
            height = Dimension.fillToConstraints
            width = Dimension.wrapContent
        }
    }

}
