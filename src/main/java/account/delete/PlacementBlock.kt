/*
 * Turns constraint layout's placement step into a plain function of PlacementScope. PlacementBlock
 * holds a Measurer2, the child list and a map from measurables to placeables, and invoking it runs
 * performLayout on the scope it receives.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package account.delete

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
/**
 * Wraps a call to constraints.performLayout so it can be passed wherever a PlacementScope lambda is
 * expected.
 */
public class PlacementBlock(
    public val constraints: Measurer2,
    public val elements: List<Any?>,
    public val bindings: Map<Any, Any?>?
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(constraints) {
            // Inside with(constraints), performLayout, a PlacementScope extension that Measurer2
            // provides, can be called on scope.
            scope.performLayout(
                this@PlacementBlock.elements as List<Measurable>,
                this@PlacementBlock.bindings as Map<Measurable, Placeable>,
            )
        }
    }
}
