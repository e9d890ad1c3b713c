package app.points.detail

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

private class TabPlacementLambda(
    private val layout: bt_2,
    private val tabs: List<Measurable>,
    private val tabPlaceables: Map<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    /**
     * Hands the measured tabs and their placeables to layout; holds no logic of its own.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        layout.adm(scope, tabs, tabPlaceables)
    }
}
