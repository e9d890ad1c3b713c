/*
 * Centers a composable vertically on the anchors reference by linking both its top and bottom
 * there, and keeps its end 16dp inside the parent's end.
 */
package zendario.audio

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class IndicatorAnchorsBlock(private val anchors: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(anchors.top)
        scope.bottom.linkTo(anchors.bottom)
        scope.end.linkTo(scope.parent.end, margin = 16.dp)
    }
}
