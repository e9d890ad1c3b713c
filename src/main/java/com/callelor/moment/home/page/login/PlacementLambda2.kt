package com.callelor.moment.home.page.login

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlacementLambda2(private val layoutOwner: bt_2, private val placeables: List<Placeable>, private val alignmentLines: Map<*, *>) : (Placeable.PlacementScope) -> Unit {
    
    /**
     * Hands placement entirely to layoutOwner.adm and passes the captured placeables and alignment
     * lines unchanged.
     */
    override fun invoke(placementScope: Placeable.PlacementScope) {
        this.layoutOwner.adm(placementScope, this.placeables, this.alignmentLines)
    }
}
