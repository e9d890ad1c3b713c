package notification.widget

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/**
 * Same as PlaceChildrenLambda: the scope and captured measurables and placeables go to helper.adm.
 */
internal class PlacementLambda(
    private val helper: bt_2,
    private val measurables: List<Any?>,
    private val placeables: Map<Any?, Any?>,
) : Placeable.PlacementScope.() -> Unit {
    override fun invoke(p1: Placeable.PlacementScope) {
        helper.adm(p1, measurables, placeables)
    }
}
