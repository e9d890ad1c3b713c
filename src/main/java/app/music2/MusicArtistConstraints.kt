/*
 * Places the artist text from the parent's top-start corner, offset 16dp from the start and 34dp
 * down.
 */
package app.music2

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * Artist text constraints.
 */
object MusicArtistConstraints : (ConstrainScope) -> Unit {
    override fun invoke(p: ConstrainScope) {
        p.start.linkTo(p.parent.start, 16.dp)
        p.top.linkTo(p.parent.top, 34.dp)
    }
}
