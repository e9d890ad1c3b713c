/*
 * The suppressions let this code reach Measurer2's performLayout, which is otherwise not visible
 * here.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package zendario.voice.select

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2
/**
 * Wraps host.performLayout as a function object so it fits where a placement block is expected.
 */
internal class PlacementLambda(
    private val host: Measurer2,
    private val items: List<*>,
    private val keyMap: Map<*, *>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // The caller must supply Measurable items and a Measurable-to-Placeable map, since both
        // are only cast here.
        @Suppress("UNCHECKED_CAST")
        with(host) {
            // with(host) makes host the dispatch receiver, so scope serves as the extension
            // receiver.
            scope.performLayout(
                this@PlacementLambda.items as List<Measurable>,
                this@PlacementLambda.keyMap as Map<Measurable, Placeable>,
            )
        }
    }
}
