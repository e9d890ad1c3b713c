/*
 * Stateless singleton constraint block that centers a child vertically in the parent and insets
 * its start 16 dp from the parent's start.
 */
package app.sticker

import androidx.constraintlayout.compose.ConstrainScope
import androidx.compose.ui.unit.dp

internal object ProfileHeaderConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            scope.top.linkTo(parent.top)
            scope.bottom.linkTo(parent.bottom)
            scope.start.linkTo(parent.start, 16.dp)
        }
    }

}
