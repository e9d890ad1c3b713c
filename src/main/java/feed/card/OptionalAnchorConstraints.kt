package feed.card

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import feature.config.LayoutDimens

class OptionalAnchorConstraints(
    val topAnchor: FeedCardSameTemplateButtonModule?,
    val startRef: ConstrainedLayoutReference,
    val endRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // Only whether topAnchor is present matters, and none of its fields are read. If present,
        // link to startRef.top with sameTemplateInteractiveMargin and flag 4. Otherwise link to
        // endRef.top with zero margin and flag 6.
        if (topAnchor != null) {
            scope.bottom.linkTo(startRef.top, LayoutDimens.sameTemplateInteractiveMargin)
        } else {
            scope.bottom.linkTo(endRef.top)
        }
        // This runs in both branches.
        scope.start.linkTo(endRef.start)
    }
}
