package selroto.album.widget

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/**
 * Hands placement to the layout with the measured placeables, whose entries may be null, and their
 * positions.
 */
class PlacementLambda(
    val layout: bt_2,
    val placeables: List<Placeable?>,
    val positions: Map<*, IntArray>,
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        layout.adm(scope, placeables, positions)
    }
}
