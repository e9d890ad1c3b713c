package com.callelor.moment.home.page.login

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlacementLambda(
    private val constraints: bt_2,
    private val placeables: List<Placeable>,
    private val positions: Map<*, *>,
) : (Placeable.PlacementScope) -> Unit {

    /**
     * Forwards the scope, placeables and positions unchanged.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        constraints.adm(scope, placeables, positions)
    }
}
