/*
 * Lays out quick-action options as a two-column grid of pill-shaped buttons and reports the
 * position of the tapped option in the original list. Options are split into pairs, and each pair
 * becomes a row of equal-width cells. If the last row has only one option, an empty cell is added
 * so that option keeps half width. A single selected flag covers the whole bar: it sets the colour
 * of every icon and label and is passed as the enabled flag of every cell's click handler. Each
 * cell shows a remote icon when its URL is non-blank, otherwise a resource icon, followed by an
 * optional title.
 */
package app.chat.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zendario.quickaction.AIGeneratePicQuickActionOption
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import com.callelor.moment.common.upload.OssUrlUtils
import coil3.compose.AsyncImage

@Composable
fun RoundOptionBar(
    options: List<AIGeneratePicQuickActionOption>,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onOptionClick: (Int) -> Unit,
) {
    // With an empty list the function returns before any layout, so the bar takes up no space.
    if (options.isEmpty()) return
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // chunked(2) yields pairs, so five options give the rows [0,1], [2,3] and [4].
        options.chunked(2).forEachIndexed { rowIndex, rowOptions ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                rowOptions.forEachIndexed { indexInRow, option ->
                    val index = rowIndex * 2 + indexInRow
                    // The colour depends only on the bar-wide flag, so every cell looks the same
                    // whether enabled or disabled, never per option.
                    val contentColor = if (selected) AppTheme.colors.textPrimary else AppTheme.colors.textDisabled
                    // weight(1f) splits the row width evenly between the two cells.
                    // RoundedCornerShape(60) means 60 percent corners, which at 44dp height gives
                    // an almost capsule-shaped outline.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .height(44.dp)
                            .debugTestTag("story_option_item_$index")
                            .border(1.dp, AppTheme.colors.border, RoundedCornerShape(60))
                            .debounceClick(enabled = selected) { onOptionClick(index) }
                            .padding(horizontal = 14.dp, vertical = 9.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A null or blank URL falls through to iconRes. If both are missing, no
                        // icon is drawn and the title starts at the cell's inner padding.
                        option.iconUrl?.takeIf { it.isNotBlank() }?.let { iconUrl ->
                            AsyncImage(
                                model = OssUrlUtils.toDownloadUrl(iconUrl),
                                contentDescription = option.title,
                                modifier = Modifier
                                    .size(20.dp)
                                    .padding(2.dp),
                                colorFilter = ColorFilter.tint(contentColor)
                            )
                        } ?: option.iconRes?.let { iconRes ->
                            Icon(
                                painter = painterResource(iconRes),
                                contentDescription = option.title,
                                modifier = Modifier
                                    .size(20.dp)
                                    .padding(2.dp),
                                tint = contentColor
                            )
                        }
                        // A null or blank title leaves out the text and gives an icon-only cell.
                        if (!option.title.isNullOrBlank()) {
                            Text(
                                text = option.title,
                                modifier = Modifier.padding(start = 6.dp),
                                color = contentColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }
                // The filler has the same weight and height as a cell, so an odd final option
                // stays at half width instead of stretching across the row.
                if (rowOptions.size == 1) {
                    Spacer(
                        modifier = Modifier
                            .weight(1f)
                            .height(44.dp)
                    )
                }
            }
        }
    }
}
