package points.recharge

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/**
 * Placement step as an object; all positioning is delegated to the layout.
 */
internal class PlacementLambda(
    private val layout: bt_2,
    private val placeables: List<Placeable?>,
    private val positions: Map<Any, Any>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(it: Placeable.PlacementScope) {
        layout.adm(it, placeables, positions)
    }
}
