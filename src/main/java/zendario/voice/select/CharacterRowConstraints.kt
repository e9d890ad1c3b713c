/*
 * Constraint block that fills the parent's height and the horizontal gap between row's end and
 * otherRow's start.
 */
package zendario.voice.select

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class CharacterRowConstraints(
    val row: ConstrainedLayoutReference,
    val otherRow: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parent = scope.parent
        scope.top.linkTo(parent.top)
        scope.bottom.linkTo(parent.bottom)
        scope.width = Dimension.fillToConstraints
        // Example: if row ends at 60 dp and otherRow starts at 200 dp, the filled width is 200 −
        // 12 − (60 + 5) = 123 dp.
        scope.start.linkTo(row.end, margin = 5.dp)
        scope.end.linkTo(otherRow.start, margin = 12.dp)
        scope.width = Dimension.fillToConstraints
    }
}
