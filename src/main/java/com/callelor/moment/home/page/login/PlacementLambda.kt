/*
 * The file-level suppressions let this code reach Measurer2 members that the library does not
 * expose publicly. The placement scope is handed over as the receiver of performLayout.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package com.callelor.moment.home.page.login

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
/**
 * A placement block that passes the placement scope, placeables and their end-x map to
 * layoutScope.performLayout.
 */
class PlacementLambda(
    private val layoutScope: Measurer2,
    private val constrainedWidgets: List<Placeable>,
    private val widgetEndXMap: Map<Placeable, Int>,
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(layoutScope) {
            // performLayout takes scope as its receiver inside with(layoutScope), so it resolves
            // as a Measurer2 member extension. The generic casts are erased, so the same
            // collections pass through unchanged under the declared Measurable types.
            scope.performLayout(
                this@PlacementLambda.constrainedWidgets as List<Measurable>,
                this@PlacementLambda.widgetEndXMap as Map<Measurable, Placeable>,
            )
        }
    }
}
