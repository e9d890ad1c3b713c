package account.delete

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.bt_2

/**
 * Wraps a call to constraints.adm so it can be passed wherever a PlacementScope lambda is
 * expected.
 */
public class PlacementBlock(
    public val constraints: bt_2,
    public val elements: List<Any?>,
    public val bindings: Map<Any, Any?>?
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        // All three stored values are forwarded unchanged on every placement pass.
        constraints.adm(scope, elements, bindings)
    }
}
