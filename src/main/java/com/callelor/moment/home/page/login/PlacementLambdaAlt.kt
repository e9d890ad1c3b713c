/*
 * Another placement callback that holds a Measurer2, placeables and an alignment-line map and runs
 * the measurer's performLayout in the given PlacementScope; the suppressions expose non-public
 * library members.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package com.callelor.moment.home.page.login

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementLambdaAlt(private val layoutOwner: Measurer2, private val placeables: List<Placeable>, private val alignmentLines: Map<*, *>) : (Placeable.PlacementScope) -> Unit  {
    
    /**
     * Same delegation as PlacementLambda2; all three placement classes forward to performLayout identically.
     */
    override fun invoke(placementScope: Placeable.PlacementScope) {
        // The casts retype the stored collections to the parameter types performLayout takes;
        // because of erasure no element check happens at this point.
        @Suppress("UNCHECKED_CAST")
        with(this.layoutOwner) {
            placementScope.performLayout(
                this@PlacementLambdaAlt.placeables as List<Measurable>,
                this@PlacementLambdaAlt.alignmentLines as Map<Measurable, Placeable>,
            )
        }
    }
}
