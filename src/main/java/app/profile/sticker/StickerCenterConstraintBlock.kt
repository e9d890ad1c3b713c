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
     * Links start to startDimension, end to endDimension and top to bias. Then the scope goes to
     * alw. Both float arguments are zero throughout.
     */
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(startDimension)
        scope.end.linkTo(endDimension)
        scope.top.linkTo(bias)
        kotlin.collections.aaod_2.alw(Dimension.Companion, scope)
    }
}
