package ogeb

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/**
 * Keeps measured placements so placement can run later inside a PlacementScope.
 */
class PlaceChildrenBlock(
    val placer: bt_2,
    val children: List<Measurable>,
    val placements: Map<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        this.placer.adm(scope, this.children, this.placements)
    }
}
