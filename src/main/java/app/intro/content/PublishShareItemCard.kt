/*
 * Draws one share target as a 54dp circular image loaded by Coil's AsyncImage, with debounced
 * clicks. The item's enabled flag picks both the image model and the tint.
 */
package app.intro.content

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import app.compose2.debounceClick
import app.compose2.debugTestTag

import kert.AppTheme

import share.action.SelectableItem

@Composable
fun PublishShareItemCard(
    shareItem: SelectableItem,
    onClick: () -> Unit = {},
) {
    // Enabled items show their value; disabled ones show disabledIcon instead. Int models get 15dp
    // padding when needsPadding() holds, leaving a 24dp icon inside the 54dp circle.
    val icon = if (shareItem.isEnable) shareItem.value else shareItem.disabledIcon
    // Enabled items use contentColor and disabled ones use iconColor. A null tint means no color
    // filter is applied.
    val tint = if (shareItem.isEnable) shareItem.contentColor else shareItem.iconColor

    // The clip and background come before the padding, so the padding shrinks only the image
    // inside the painted circle. ContentScale.Crop fills the remaining area and cuts off any
    // overflow.
    AsyncImage(
        modifier = Modifier
            .size(54.dp)
            .debugTestTag("publish_share_item_button")
            .debounceClick(onClick = onClick)
            .clip(CircleShape)
            .background(AppTheme.colors.iconBackground)
            .then(if (icon is Int && shareItem.needsPadding()) Modifier.padding(15.dp) else Modifier),
        colorFilter = tint?.let { ColorFilter.tint(it) },
        model = icon,
        contentDescription = shareItem.name,
        contentScale = ContentScale.Crop,
    )
}
