/*
 * Draws one tappable action tile: a circular tinted icon above a single-line label, both taken
 * from a MoreAction, with the tile filling the available width.
 */
package app.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import coil3.compose.AsyncImage
import kert.AppTheme

/**
 * The icon and the label both use getName, so the content description matches the visible text,
 * and the icon model is the Int from getIndex.
 */
@Composable
internal fun MoreItemCard(
    moreAction: MoreAction,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters here. The test tag uses the fixed key from getLabel, and the click
    // handler wraps the 12dp vertical padding so that padding is tappable. In the icon, the clip
    // comes before the background so the backdrop is circular, and the later 16dp padding leaves
    // 60 minus 32, or 28dp, for the image.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .debugTestTag(moreAction.getLabel())
            .debounceClick(enabled = true, onClick = onClick)
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Item Icon
        AsyncImage(
            model = moreAction.getIndex(),
            contentDescription = moreAction.getName(),
            modifier = Modifier
                .size(60.dp)
                .clip(CircleShape)
                .background(AppTheme.colors.iconBackground)
                .padding(16.dp),
            contentScale = ContentScale.Crop,
            colorFilter = ColorFilter.tint(AppTheme.colors.content),
        )

        // Item Label
        Text(
            text = moreAction.getName(),
            color = AppTheme.colors.content,
            fontSize = 12.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}
