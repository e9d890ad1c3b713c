@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package topic.widget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementLambda(
    private val measurer: Measurer2,
    private val placeables: List<*>,
    private val refs: Map<*, *>
) : (Placeable.PlacementScope) -> Unit {
    /**
     * The with block puts the measurer in scope so performLayout can be called on the placement scope.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(measurer) {
            scope.performLayout(this@PlacementLambda.placeables as List<Measurable>, this@PlacementLambda.refs as Map<Measurable, Placeable>)
        }
    }
}
