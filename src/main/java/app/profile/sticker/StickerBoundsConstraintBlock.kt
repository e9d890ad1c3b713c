package app.profile.sticker

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

/** `constrainAs` block linking to two vertical anchors and to a horizontal anchor of the parent. */
class StickerBoundsConstraintBlock(
    private val startDimension: ConstraintLayoutBaseScope.VerticalAnchor,
    private val endDimension: ConstraintLayoutBaseScope.VerticalAnchor
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(startDimension)
        scope.end.linkTo(endDimension)
        // Unlike the center block, the horizontal link targets scope.parent.bottom instead of a
        // constructor value. So no bias is needed here.
        scope.bottom.linkTo(scope.parent.bottom)
        scope.width = Dimension.fillToConstraints
    }
}
