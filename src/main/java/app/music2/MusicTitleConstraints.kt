/*
 * Centres the title horizontally by linking both side edges to the parent, and places it 8dp below
 * the top.
 */
package app.music2

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * Title text constraints.
 */
object MusicTitleConstraints : (ConstrainScope) -> Unit {
    override fun invoke(p: ConstrainScope) {
        p.start.linkTo(p.parent.start, 0.dp)
        p.end.linkTo(p.parent.end, 0.dp)
        p.top.linkTo(p.parent.top, 8.dp)
    }
}
