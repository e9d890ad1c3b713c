package feed.card

import androidx.constraintlayout.compose.aeg_2
import androidx.constraintlayout.compose.ah_2
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2
import feature.config.LayoutDimens

class OptionalAnchorConstraints(
    val topAnchor: FeedCardSameTemplateButtonModule?,
    val startRef: ah_2,
    val endRef: ah_2,
) : (aeg_2) -> Unit {
    override fun invoke(p1: aeg_2) {
        // Only whether topAnchor is present matters, and none of its fields are read. If present,
        // link to startRef.ab with sameTemplateInteractiveMargin and flag 4. Otherwise link to
        // endRef.ab with zero margin and flag 6.
        if (topAnchor != null) {
            bjkn_2.aalz(
                p1.adm,
                startRef.ab,
                LayoutDimens.sameTemplateInteractiveMargin,
                0.0f,
                4,
                null,
            )
        } else {
            bjkn_2.aalz(
                p1.adm,
                endRef.ab,
                0.0f,
                0.0f,
                6,
                null,
            )
        }
        // This runs in both branches.
        ct_2.a(
            p1.aay,
            endRef.aay,
            0.0f,
            0.0f,
            6,
            null,
        )
    }
}
