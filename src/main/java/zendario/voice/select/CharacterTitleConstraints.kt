package zendario.voice.select

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import kotlin.collections.aaod_2

object CharacterTitleConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parent = scope.parent
        // Equal 12dp margins at top and bottom centre it vertically, and its end sits 12dp inside
        // the parent.
        scope.top.linkTo(parent.top, margin = 12.dp)
        scope.bottom.linkTo(parent.bottom, margin = 12.dp)
        aaod_2.alw(Dimension.Companion, scope)
        scope.end.linkTo(parent.end, margin = 12.dp)
    }
}
