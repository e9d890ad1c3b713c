package musicwidget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainThreeAnchors(
    val startAnchor: ConstrainedLayoutReference,
    val endAnchor: ConstrainedLayoutReference,
    val bottomAnchor: ConstrainedLayoutReference
): Function1<ConstrainScope, Unit> {

    /**
     * End follows endAnchor's start and bottom stops at bottomAnchor's top.
     */
    override fun invoke(scope: ConstrainScope) {
        val helper = scope
        helper.start.linkTo(
            startAnchor.end, 16.dp
        )
        helper.end.linkTo(
            endAnchor.start, 8.dp
        )
        helper.top.linkTo(
            helper.parent.top
        )
        helper.bottom.linkTo(
            bottomAnchor.top
        )
        // Width is whatever remains between startAnchor's end plus 16dp and endAnchor's start
        // minus 8dp.
        helper.width = Dimension.fillToConstraints
    }
}
