/*
 * Packages a Measurer2 with a list of placeables and an alignment-line map into a placement
 * callback; the file-level suppressions let it call Measurer2 members that are not visible outside
 * their library.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package com.callelor.moment.home.page.login

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class PlacementLambda2(private val layoutOwner: Measurer2, private val placeables: List<Placeable>, private val alignmentLines: Map<*, *>) : (Placeable.PlacementScope) -> Unit {
    
    /**
     * Hands placement entirely to layoutOwner.performLayout and passes the captured placeables and alignment
     * lines unchanged.
     */
    override fun invoke(placementScope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(this.layoutOwner) {
            // performLayout is a member extension of Measurer2 on PlacementScope, so with()
            // supplies the measurer and placementScope is the extension receiver.
            placementScope.performLayout(
                this@PlacementLambda2.placeables as List<Measurable>,
                this@PlacementLambda2.alignmentLines as Map<Measurable, Placeable>,
            )
        }
    }
}
