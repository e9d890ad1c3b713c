package brarotia.stage

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlacementLambda(private val placer: bt_2, private val measurables: List<Placeable>, private val originalCenterPosition: Map<*, *>) : (Placeable.PlacementScope) -> Unit {
    /**
     * Passes the placement scope on with the stored placeables and centre positions.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        this.placer.adm(scope, this.measurables, this.originalCenterPosition)
    }
}
