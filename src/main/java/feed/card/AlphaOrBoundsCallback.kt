package feed.card

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot

/**
 * The caller must pass a GraphicsLayerScope when mode is 0 and LayoutCoordinates otherwise. A
 * wrong type throws ClassCastException.
 */
class AlphaOrBoundsCallback(
    val mode: Int,
    val state: SegmentProgressState,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Mode 0 applies the alpha to the graphics layer; any other mode reports the bounds in root.
        when (mode) {
            0 ->
                (p1 as GraphicsLayerScope).alpha =
                    (state.alphaProvider() as Number).toFloat()

            else ->
                state.onProgressBoundsChanged(
                    (p1 as LayoutCoordinates).boundsInRoot()
                )
        }
    }
}
