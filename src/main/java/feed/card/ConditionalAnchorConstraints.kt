package feed.card

import androidx.constraintlayout.compose.aeg_2
import androidx.constraintlayout.compose.ah_2
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2

class ConditionalAnchorConstraints(
    val isStart: Boolean,
    val targetRef: ah_2,
    val offset: Float,
) : (aeg_2) -> Unit {
    override fun invoke(p1: aeg_2) {
        // offset is read only when isStart is false. The true branch fixes the margin at 0.0f and
        // passes flag 6 instead of 4.
        if (isStart) {
            bjkn_2.aalz(
                p1.ab,
                targetRef.adm,
                0.0f,
                0.0f,
                6,
                null,
            )
        } else {
            bjkn_2.aalz(
                p1.ab,
                targetRef.adm,
                offset,
                0.0f,
                4,
                null,
            )
        }
        // These two calls run whatever isStart is, always with zero margin.
        ct_2.a(
            p1.acuf,
            targetRef.acuf,
            0.0f,
            0.0f,
            6,
            null,
        )
        ct_2.a(
            p1.aay,
            targetRef.aay,
            0.0f,
            0.0f,
            6,
            null,
        )
    }
}
