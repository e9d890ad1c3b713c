/*
 * Builds a ConstraintLayout constraint block that places an element 6dp below the given sticker
 * reference and centers it horizontally between the parent's edges.
 */
package app.sticker

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

fun StickerAnchoredConstraints(anchorSticker: ConstrainedLayoutReference): ConstrainScope.() -> Unit {
    val stickerAnchor = anchorSticker
    return {
        top.linkTo(stickerAnchor.bottom, margin = 6.dp)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
