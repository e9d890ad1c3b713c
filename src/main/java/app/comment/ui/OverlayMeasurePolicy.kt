@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.comment.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2
import java.util.LinkedHashMap

class OverlayMeasurePolicy(
    private val expandedState: MutableState<Boolean>,
    private val childPlacer: Measurer2,
    private val constraintRef: ConstraintSetForInlineDsl,
    private val offset: Int,
    private val visibleState: MutableState<Boolean>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // A new map is made for each pass. The same map is passed to performMeasure and to the placement
        // block, so both use the entries from one pass.
        val placeables = LinkedHashMap<Measurable, Placeable>()
        // Reading the states subscribes this measure pass to their changes
        expandedState.value
        val size = childPlacer.performMeasure(
            constraints,
            layoutDirection,
            constraintRef,
            measurables,
            placeables,
            offset
        )
        // Reading this state here also makes a change to it trigger a new measure.
        visibleState.value
        return layout(
            size.width,
            size.height,
            placementBlock = PlacementScopeAction(childPlacer, measurables, placeables)
        )
    }
}
