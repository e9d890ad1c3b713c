/*
 * Places an element 36dp below the parent's top and centers it horizontally by linking both start
 * and end to the parent.
 */
package zendario.unlock

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object AbConfig : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.run {
            top.linkTo(parent.top, 36.dp)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
