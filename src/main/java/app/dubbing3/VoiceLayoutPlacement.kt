/*
 * Runs Measurer2's performLayout in the given placement scope on the stored measurables and their
 * placeables; the suppressions allow access to that non-public member.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.dubbing3

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
final class VoiceLayoutPlacement(
    private val layout: Measurer2,
    private val items: List<*>,
    private val values: Map<*, *>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        @Suppress("UNCHECKED_CAST")
        with(layout) {
            // The casts are unchecked, so items must hold only Measurable and values must map each
            // one to its Placeable.
            scope.performLayout(
                this@VoiceLayoutPlacement.items as List<Measurable>,
                this@VoiceLayoutPlacement.values as Map<Measurable, Placeable>,
            )
        }
    }
}
