package app.dubbing.widget

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlacementLambda(
    val measurePolicy: bt_2,
    val content: List<Placeable>,
    val placementRects: Map<*, *>,
) : (Placeable.PlacementScope) -> Unit {
    /**
     * Hands placement to measurePolicy with the content and rects given at construction.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        measurePolicy.adm(scope, content, placementRects)
    }
}
