package com.callelor.moment.home.page.login

import androidx.compose.ui.layout.Placeable

/**
 * Placement block for ConstraintLayout.
 * Hands the placement scope, the items and their bindings to the measurer.
 */
class PlacementBlock(
    val measurer: androidx.constraintlayout.compose.bt_2,
    val items: List<*>,
    val bindings: Map<*, *>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // Placement is fully delegated. This block only carries the captured items and bindings.
        measurer.adm(scope, items, bindings)
    }
}
