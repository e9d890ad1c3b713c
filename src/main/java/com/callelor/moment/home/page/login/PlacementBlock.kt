@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package com.callelor.moment.home.page.login

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable

/**
 * Placement block for ConstraintLayout.
 * Hands the placement scope, the items and their bindings to the measurer.
 */
class PlacementBlock(
    val measurer: androidx.constraintlayout.compose.Measurer2,
    val items: List<*>,
    val bindings: Map<*, *>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // Placement is fully delegated. This block only carries the captured items and bindings.
        @Suppress("UNCHECKED_CAST")
        with(measurer) {
            scope.performLayout(
                this@PlacementBlock.items as List<Measurable>,
                this@PlacementBlock.bindings as Map<Measurable, Placeable>,
            )
        }
    }
}
