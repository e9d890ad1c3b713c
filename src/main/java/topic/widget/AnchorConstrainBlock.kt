/*
 * Constraint block that pins a vertical chain's top and bottom to the anchor's top and bottom, so
 * the chain is centred against the anchor.
 */
package topic.widget

import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.VerticalChainScope

internal class AnchorConstrainBlock(private val anchor: ConstrainedLayoutReference) :
    (VerticalChainScope) -> Unit {
    override fun invoke(constrain: VerticalChainScope) {
        with(constrain) {
            top.linkTo(anchor.top)
            bottom.linkTo(anchor.bottom)
        }
    }
}
