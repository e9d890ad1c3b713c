package zendario.voice.select

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/**
 * Wraps host.adm as a function object so it fits where a placement block is expected.
 */
internal class PlacementLambda(
    private val host: bt_2,
    private val items: List<*>,
    private val keyMap: Map<*, *>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        host.adm(scope, items, keyMap)
    }
}
