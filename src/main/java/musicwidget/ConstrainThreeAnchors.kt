package musicwidget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainThreeAnchors(
    val startAnchor: ConstrainedLayoutReference,
    val topAnchor: ConstrainedLayoutReference,
    val endAnchor: ConstrainedLayoutReference
): Function1<ConstrainScope, Unit> {

    /**
     * Links go by the code, not the names: end follows topAnchor's start and bottom stops at
     * endAnchor's top.
     */
    override fun invoke(scope: ConstrainScope) {
        val helper = scope
        helper.start.linkTo(
            startAnchor.end, 16.dp
        )
        helper.end.linkTo(
            topAnchor.start, 8.dp
        )
        helper.top.linkTo(
            helper.parent.top
        )
        helper.bottom.linkTo(
            endAnchor.top
        )
        // Width is whatever remains between startAnchor's end plus 16dp and topAnchor's start
        // minus 8dp.
        helper.width = Dimension.fillToConstraints
    }
}
