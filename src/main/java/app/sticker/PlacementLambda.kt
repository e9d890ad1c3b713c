/*
 * Runs a placement pass by handing the Compose placement scope to Measurer2's performLayout with
 * the measurables and their measured placeables. The suppressions let this file reference members
 * the compiler would otherwise report as not visible.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.sticker

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementLambda(
    val constraints: Measurer2,
    val items: List<Measurable>,
    val itemMap: Map<Measurable, Placeable>
    ) : Function1<Placeable.PlacementScope, Unit> {

    /**
     * All placement happens in performLayout; this only forwards the scope, items and measured map.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        // with makes Measurer2 the receiver, which the call below needs because performLayout is
        // called on the scope from inside that context.
        with(constraints) {
            scope.performLayout(
                this@PlacementLambda.items,
                this@PlacementLambda.itemMap,
            )
        }
    }
}
