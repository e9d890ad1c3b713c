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
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(anchorRef.bottom, DensityUtils.getPx2dp(itemRef.inspirationTopMargin).dp)
        val parent = scope.parent
        // Both linkTo calls pass the same 12.dp margin. Changing only one makes them unequal.
        scope.start.linkTo(parent.start, 12.dp)
        scope.end.linkTo(parent.end, 12.dp)
        scope.width = Dimension.fillToConstraints
    }
}
