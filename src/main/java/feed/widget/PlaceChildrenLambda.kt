package feed.widget

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlaceChildrenLambda(
    private val constraintHelper: bt_2,
    private val placeables: List<Placeable>,
    private val idMap: Map<Any, Any>
) : (Placeable.PlacementScope) -> Unit {
    /**
     * Placement is handed to constraintHelper, with the placeables and idMap passed through
     * unchanged.
     */
    override fun invoke(p1: Placeable.PlacementScope) {
        constraintHelper.adm(
            p1,
            placeables,
            idMap
        )
    }
}
