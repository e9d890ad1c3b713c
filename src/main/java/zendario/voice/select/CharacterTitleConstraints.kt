/*
 * Constraint block that links a reference 12 dp from the parent's top, bottom and end edges,
 * centring it vertically between those margins.
 */
package zendario.voice.select

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object CharacterTitleConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parent = scope.parent
        scope.top.linkTo(parent.top, margin = 12.dp)
        scope.bottom.linkTo(parent.bottom, margin = 12.dp)
        scope.width = Dimension.fillToConstraints
        scope.end.linkTo(parent.end, margin = 12.dp)
    }
}
