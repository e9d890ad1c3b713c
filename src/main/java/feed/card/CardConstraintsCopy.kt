package feed.card

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.aeg_2
import androidx.constraintlayout.compose.ah_2
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2
import app.deeplink.DensityUtils
import app.model2.FeedLayoutParam

/**
 * This has the same body as CardConstraintsDuplicate, so edit both together. DensityUtils.getPx2dp converts
 * inspirationTopMargin before it is passed as the margin.
 */
class CardConstraintsCopy(
    val anchorRef: ah_2,
    val itemRef: FeedLayoutParam,
) : (aeg_2) -> Unit {
    override fun invoke(p1: aeg_2) {
        bjkn_2.aalz(
            p1.ab,
            anchorRef.adm,
            DensityUtils.getPx2dp(itemRef.inspirationTopMargin),
            0.0f,
            4,
            null,
        )
        val parent = p1.aaod
        // Both ct_2.a calls pass the same 12.dp margin. Changing only one makes them unequal.
        ct_2.a(
            p1.aay,
            parent.aay,
            12.dp.value,
            0.0f,
            4,
            null,
        )
        ct_2.a(
            p1.acuf,
            parent.acuf,
            12.dp.value,
            0.0f,
            4,
            null,
        )
        kotlin.collections.aaod_2.alw(b_2.Companion, p1)
    }
}
