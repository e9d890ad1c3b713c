/*
 * Builds a constraint block that places an element below the given sticker, with a top gap made of
 * two LayoutDimens values added together. It is stretched between 40dp margins on each side of the
 * parent and given the common bottom button height.
 */
package app.sticker

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import feature.config.LayoutDimens
import drawable.Dimens

fun StickerConstraintsBlock(anchorSticker: ConstrainedLayoutReference): ConstrainScope.() -> Unit {
    val stickerAnchor = anchorSticker
    return {
        top.linkTo(stickerAnchor.bottom, margin = LayoutDimens.topInset + LayoutDimens.topSpacing)
        start.linkTo(parent.start, margin = 40.dp)
        end.linkTo(parent.end, margin = 40.dp)
        width = Dimension.fillToConstraints
        height = Dimension.value(Dimens.commonBottomButtonHeight)
    }
}
