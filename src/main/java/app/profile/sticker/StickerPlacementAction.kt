/*
 * Wraps one placement pass as a function object: when invoked with a placement scope, it passes
 * the stored children and their placeables to the helper's performLayout inside that scope.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.profile.sticker

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
/** Placement block that hands the measured children and their placeables to the layout helper. */
class StickerPlacementAction(
    private val layoutHelper: Measurer2,
    private val stickers: List<Measurable>,
    private val placements: Map<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {

    override fun invoke(scope: Placeable.PlacementScope) {
        with(layoutHelper) {
            // The labeled this picks this class's fields, not any like-named members of the helper
            // that with brings into scope.
            scope.performLayout(
                this@StickerPlacementAction.stickers,
                this@StickerPlacementAction.placements,
            )
        }
    }
}
