package com.callelor.moment.home.page.login

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/**
 * A placement block that passes the placement scope, placeables and their end-x map to
 * layoutScope.adm.
 */
class PlacementLambda(
    private val layoutScope: bt_2,
    private val constrainedWidgets: List<Placeable>,
    private val widgetEndXMap: Map<Placeable, Int>,
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        layoutScope.adm(scope, this.constrainedWidgets, this.widgetEndXMap)
    }
}
