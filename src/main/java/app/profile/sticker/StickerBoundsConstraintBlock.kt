package app.profile.sticker

import androidx.constraintlayout.compose.aeg_2
import androidx.constraintlayout.compose.aigl_2
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2

/** `constrainAs` block linking to two vertical anchors and to a horizontal anchor of the parent. */
class StickerBoundsConstraintBlock(
    private val startDimension: aigl_2.aaod_2,
    private val endDimension: aigl_2.aaod_2
) : (aeg_2) -> Unit {

    override fun invoke(scope: aeg_2) {
        ct_2.a(scope.aay, startDimension, 0.0f, 0.0f, 6, null)
        ct_2.a(scope.acuf, endDimension, 0.0f, 0.0f, 6, null)
        // Unlike the center block, the horizontal link targets scope.aaod.adm instead of a
        // constructor value. So no bias is needed here.
        bjkn_2.aalz(scope.adm, scope.aaod.adm, 0.0f, 0.0f, 6, null)
        kotlin.collections.aaod_2.alw(b_2.Companion, scope)
    }
}
