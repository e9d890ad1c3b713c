package app.sticker

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlacementLambda(
    val constraints: bt_2,
    val items: List<Measurable>,
    val itemMap: Map<Measurable, Placeable>
    ) : Function1<Placeable.PlacementScope, Unit> {

    /**
     * All placement happens in adm; this only forwards the scope, items and measured map.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        constraints.adm(scope, items, itemMap)
    }
}
