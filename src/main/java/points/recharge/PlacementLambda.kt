/*
 * Placement step for a constraint layout: when run in a placement scope, it hands the stored
 * measurables and their placeables to Measurer2's performLayout, which positions them. The
 * file-level suppressions let it reach Measurer2 members that are not otherwise visible.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package points.recharge

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
internal class PlacementLambda(
    private val layout: Measurer2,
    private val placeables: List<Placeable?>,
    private val positions: Map<Any, Any>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(it: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(layout) {
            it.performLayout(
                this@PlacementLambda.placeables as List<Measurable>,
                this@PlacementLambda.positions as Map<Measurable, Placeable>,
            )
        }
    }
}
