package app.character.recharge

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlacementLambda(
    private val content: bt_2,
    private val placeables: List<Placeable>,
    private val positions: Map<Any, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    /**
     * Passes the scope, stored placeables and positions map straight to content; nothing is placed
     * here directly.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        content.adm(scope, placeables, positions)
    }
}
