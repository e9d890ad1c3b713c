package app.profile.sticker

import androidx.constraintlayout.compose.aeg_2
import androidx.constraintlayout.compose.ah_2
import androidx.constraintlayout.compose.aigl_2
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2

/** `constrainAs` block linking to anchors of another reference and to one vertical anchor. */
class StickerChainConstraintBlock(
    private val parentBlock: ah_2,
    private val endDimension: aigl_2.aaod_2
) : (aeg_2) -> Unit {

    override fun invoke(scope: aeg_2) {
        // Here ab and acuf come from parentBlock, and only aay uses endDimension. Moving
        // parentBlock therefore moves this element too.
        bjkn_2.aalz(scope.ab, parentBlock.ab, 0.0f, 0.0f, 6, null)
        ct_2.a(scope.aay, endDimension, 0.0f, 0.0f, 6, null)
        ct_2.a(scope.acuf, parentBlock.acuf, 0.0f, 0.0f, 6, null)
        kotlin.collections.aaod_2.alw(b_2.Companion, scope)
    }
}
