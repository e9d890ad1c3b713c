package feed.card

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import app.deeplink.DensityUtils
import app.model2.FeedLayoutParam

/**
 * This has the same body as CardConstraintsDuplicate, so edit both together. DensityUtils.getPx2dp converts
 * inspirationTopMargin before it is passed as the margin.
 */
class CardConstraintsCopy(
    val anchorRef: ConstrainedLayoutReference,
    val itemRef: FeedLayoutParam,
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        p1.top.linkTo(anchorRef.bottom, DensityUtils.getPx2dp(itemRef.inspirationTopMargin).dp)
        val parent = p1.parent
        // Both linkTo calls pass the same 12.dp margin. Changing only one makes them unequal.
        p1.start.linkTo(parent.start, 12.dp)
        p1.end.linkTo(parent.end, 12.dp)
        p1.width = Dimension.fillToConstraints
    }
}
