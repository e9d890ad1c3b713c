package com.callelor.moment.home.page.login

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlacementLambda3(private val layoutOwner: bt_2, private val placeables: List<Placeable>, private val alignmentLines: Map<*, *>) : (Placeable.PlacementScope) -> Unit {
    
    /**
     * Identical to PlacementLambda2: placement is left entirely to layoutOwner, using the
     * arguments captured at construction.
     */
    override fun invoke(placementScope: Placeable.PlacementScope) {
        this.layoutOwner.adm(placementScope, this.placeables, this.alignmentLines)
    }
}
