package app.sticker

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class ProfilePlacementLambda(
    private val layout: bt_2,
    private val measurables: List<*>,
    private val placementArgs: Map<*, *>
) :
    (Placeable.PlacementScope) -> Unit {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        // Passes the stored measurables and args straight through, without filtering or reordering
        // them.
        layout.adm(placementScope, measurables, placementArgs)
    }
}
