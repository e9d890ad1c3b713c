/*
 * Renders one share-panel entry as a tappable column, with a 60dp circular image above a small
 * centred label. Whether the SelectableItem is enabled decides three things: the image model, the
 * tint colour and whether taps are accepted. A disabled entry therefore shows its alternate icon
 * in its own colour and ignores clicks. The caller's onClick is handed straight to the debounced
 * click modifier.
 */
package share

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.share.report.ReportAction
import kert.AppTheme
import coil3.compose.AsyncImage
import share.action.SelectableItem

/**
 *
 * 分享项目卡片
 *
 * @param shareItem 分享项目
 * @param onClick 回调
 */
@Composable
fun ShareItemCard(
    shareItem: SelectableItem,
    onClick: () -> Unit = {},
) {

    // Enabled items load value as the image model, and disabled ones load disabledIcon.
    val item = if (shareItem.isEnable) {
        shareItem.value
    } else {
        shareItem.disabledIcon
    }

    // Enabled items are tinted with contentColor and disabled ones with iconColor. When the chosen
    // colour is null, no color filter is applied to the image.
    val tint = if (shareItem.isEnable) {
        shareItem.contentColor
    } else {
        shareItem.iconColor
    }

    // The test tag embeds the item's name, so an item named X gets the tag share_X_button.
    // Clicking is enabled only while isEnable is true.
    Column(
        modifier = Modifier
            .debugTestTag("share_${shareItem.name}_button")
            .debounceClick(
                onClick = onClick,
                enabled = shareItem.isEnable,
            )
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AsyncImage(
            model = item,
            contentDescription = shareItem.name,
            modifier = Modifier
                .size(60.dp)
                .clip(CircleShape)
                .background(AppTheme.colors.surface)
                .then(
                    if (item is Int && shareItem.isCheckable) {
                        // Only an Int model on a checkable item gets 16dp of inner padding, which
                        // leaves 28dp for drawing inside the 60dp circle (60 − 2 × 16). Any other
                        // model fills the circle and is cropped to it.
                        Modifier.padding(16.dp)
                    } else {
                        Modifier
                    }
                ),
            contentScale = ContentScale.Crop,
            colorFilter = tint?.let { ColorFilter.tint(it) }
        )
        Text(
            modifier = Modifier.padding(top = 6.dp),
            text = shareItem.name,
            color = AppTheme.colors.textPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Center
        )
    }
}


@Preview
@Composable
fun ShareItemCardPreview() {
    // The preview uses a ReportAction with a no-op callback as the sample item.
    ShareItemCard(shareItem = ReportAction(onClicked = {}))
}
