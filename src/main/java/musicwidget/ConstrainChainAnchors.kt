package musicwidget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainChainAnchors(
    val startAnchor: ConstrainedLayoutReference,
    val topAnchor: ConstrainedLayoutReference,
    val endAnchor: ConstrainedLayoutReference
): Function1<ConstrainScope, Unit> {

    /**
     * Mirror of ConstrainThreeAnchors, except the top hangs from endAnchor's bottom, so this sits
     * below that element instead.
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
            endAnchor.bottom
        )
        helper.bottom.linkTo(
            helper.parent.bottom
        )
        // Width spans startAnchor's end plus 16dp to topAnchor's start minus 8dp.
        helper.width = Dimension.fillToConstraints
    }
}
