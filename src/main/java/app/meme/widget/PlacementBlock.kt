package app.meme.widget

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.ChildPlacer

/**
 * Hands placement to ChildPlacer, which pairs each measurable with its already measured Placeable
 * from placeableMap.
 */
private class PlacementBlock(val layoutChildren: ChildPlacer, val measurables: List<Measurable>, val placeableMap: Map<Measurable, Placeable>) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope)  {
        layoutChildren.placeChildren(scope, measurables, placeableMap)
    }
}
