package app.pay.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlaceChildrenLambda(
    private val placer: bt_2,
    private val placeables: List<Placeable>,
    private val placeableMap: Map<Measurable, Placeable?>,
) : (Placeable.PlacementScope) -> Unit {
    /**
     * All placement is delegated to placer; map values may be null.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        placer.adm(scope, placeables, placeableMap)
    }
}
