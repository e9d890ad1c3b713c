package app.profile.sticker

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

/** `constrainAs` block linking to anchors of another reference and to one vertical anchor. */
class StickerChainConstraintBlock(
    private val parentBlock: ConstrainedLayoutReference,
    private val endDimension: ConstraintLayoutBaseScope.VerticalAnchor
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        // Here top and end come from parentBlock, and only start uses endDimension. Moving
        // parentBlock therefore moves this element too.
        scope.top.linkTo(parentBlock.top)
        scope.start.linkTo(endDimension)
        scope.end.linkTo(parentBlock.end)
        scope.width = Dimension.fillToConstraints
    }
}
