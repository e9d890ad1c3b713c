/*
 * Constraint block that places a reference 8 dp below row, aligned to row's start and end, with
 * its bottom 52 dp above the parent's bottom.
 */
package zendario.voice.select

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class CharacterBarConstraints(
    val row: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(row.bottom, margin = 8.dp)
        scope.bottom.linkTo(scope.parent.bottom, margin = 52.dp)
        scope.start.linkTo(row.start)
        scope.end.linkTo(row.end)
        // Makes the width span exactly from row's start to row's end instead of the content's own
        // width.
        scope.width = Dimension.fillToConstraints
    }
}
