/*
 * Places a child 16 dp from the parent's start and 5 dp below its top, the same spot the back
 * button uses.
 */
package zendario.voice.select

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ConstrainAsLayout : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start, margin = 16.dp)
        scope.top.linkTo(scope.parent.top, margin = 5.dp)
    }


}
