package musicwidget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainChainAnchors(
    val startAnchor: ConstrainedLayoutReference,
    val endAnchor: ConstrainedLayoutReference,
    val topAnchor: ConstrainedLayoutReference
): Function1<ConstrainScope, Unit> {

    /**
     * Mirror of ConstrainThreeAnchors, except the top hangs from topAnchor's bottom, so this sits
     * below that element instead.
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
            topAnchor.bottom
        )
        helper.bottom.linkTo(
            helper.parent.bottom
        )
        // Width spans startAnchor's end plus 16dp to endAnchor's start minus 8dp.
        helper.width = Dimension.fillToConstraints
    }
}
