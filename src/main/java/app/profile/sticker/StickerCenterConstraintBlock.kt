package app.profile.sticker

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

/** `constrainAs` block linking to two vertical anchors and one horizontal anchor. */
class StickerCenterConstraintBlock(
    private val startDimension: ConstraintLayoutBaseScope.VerticalAnchor,
    private val endDimension: ConstraintLayoutBaseScope.VerticalAnchor,
    private val bias: ConstraintLayoutBaseScope.HorizontalAnchor
) : (ConstrainScope) -> Unit {

    /**
     * Links start to startDimension, end to endDimension and top to bias, then lets the width
     * fill the space between the two vertical anchors.
     */
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(startDimension)
        scope.end.linkTo(endDimension)
        scope.top.linkTo(bias)
        scope.width = Dimension.fillToConstraints
    }
}
