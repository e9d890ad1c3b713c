package com.callelor.moment.home.page.login

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

class PlacementLambdaAlt(private val layoutOwner: bt_2, private val placeables: List<Placeable>, private val alignmentLines: Map<*, *>) : (Placeable.PlacementScope) -> Unit  {
    
    /**
     * Same delegation as PlacementLambda2; all three placement classes forward to adm identically.
     */
    override fun invoke(placementScope: Placeable.PlacementScope) {
        this.layoutOwner.adm(placementScope, this.placeables, this.alignmentLines)
    }
}
