package app.comment.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/**
 * Placement block as an object; every call passes the same items and extras along with the given
 * scope.
 */
class PlacementScopeAction(
    private val layout: bt_2,
    private val items: List<Measurable>,
    private val extras: Map<Measurable, Placeable>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        layout.adm(scope, items, extras)
    }
}
