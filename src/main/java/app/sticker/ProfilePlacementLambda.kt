/*
 * Packages a Measurer2, measurables and placeables as a placement callback that runs the
 * measurer's performLayout when invoked; the file-level suppressions let this code reach Measurer2
 * members otherwise not visible here.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.sticker

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
class ProfilePlacementLambda(
    private val layout: Measurer2,
    private val measurables: List<*>,
    private val placementArgs: Map<*, *>
) :
    (Placeable.PlacementScope) -> Unit {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        // The fields are stored untyped and cast back here; the casts are unchecked, so wrong
        // element types fail only once performLayout reads them.
        @Suppress("UNCHECKED_CAST")
        with(layout) {
            placementScope.performLayout(
                this@ProfilePlacementLambda.measurables as List<Measurable>,
                this@ProfilePlacementLambda.placementArgs as Map<Measurable, Placeable>,
            )
        }
    }
}
