package app.profile.sticker

import androidx.constraintlayout.compose.aeg_2
import androidx.constraintlayout.compose.aigl_2
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2

/** `constrainAs` block linking to two vertical anchors and one horizontal anchor. */
class StickerCenterConstraintBlock(
    private val startDimension: aigl_2.aaod_2,
    private val endDimension: aigl_2.aaod_2,
    private val bias: aigl_2.aalz_2
) : (aeg_2) -> Unit {

    /**
     * Links aay to startDimension, acuf to endDimension and ab to bias. Then the scope goes to
     * alw. Both float arguments are zero throughout.
     */
    override fun invoke(scope: aeg_2) {
        ct_2.a(scope.aay, startDimension, 0.0f, 0.0f, 6, null)
        ct_2.a(scope.acuf, endDimension, 0.0f, 0.0f, 6, null)
        bjkn_2.aalz(scope.ab, bias, 0.0f, 0.0f, 6, null)
        kotlin.collections.aaod_2.alw(b_2.Companion, scope)
    }
}
