package feed.card

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/** Forwards the placement scope together with the captured placeables and offsets to [bt_2.adm]. */
class PlacementLambda(
    val helper: bt_2,
    val placeables: List<*>,
    val offsets: Map<*, *>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(p1: Placeable.PlacementScope) {
        // Nothing here checks the inputs. Empty placeables or offsets are passed on unchanged.
        helper.adm(p1, placeables, offsets)
    }
}
