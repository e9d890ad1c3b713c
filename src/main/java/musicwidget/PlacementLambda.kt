package musicwidget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlacementLambda(val placer: bt_2,
                val placeables: List<Measurable>, val extras: Map<Measurable, Placeable>
): Function1<Placeable.PlacementScope, Unit> {

    override fun invoke(scope: Placeable.PlacementScope) {
        // All placement is delegated to placer, which receives the scope, measurables and measured
        // map as given.
        placer.adm(scope, placeables, extras)
    }
}
