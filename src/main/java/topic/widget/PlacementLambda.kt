package topic.widget

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlacementLambda(
    private val measurer: bt_2,
    private val placeables: List<*>,
    private val refs: Map<*, *>
) : (Placeable.PlacementScope) -> Unit {
    /**
     * The with block puts the measurer in scope so adm can be called on the placement scope.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        with(measurer) {
            scope.adm(placeables, refs)
        }
    }
}
