/*
 * Renders a row of up to two floating pill chips, an inspiration action and a remix action, each
 * shown by its own flag. The public composable decides which chips appear and adapts the
 * inspiration chip's label and text size to whether the remix chip sits beside it. It then hands
 * the drawing of each chip to the private chip composable. Each chip gets its own callback, so the
 * two clicks are independent.
 */
package app.globalchat

import app.compose2.debugTestTag
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.shadow.commonShadow
import kert.AppTheme
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import feature.config.FeatureConfigs

@Composable
fun CreationInspirationActionBar(
    showInspiration: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showRemix: Boolean = false,
    onRemixClick: () -> Unit = {}
) {
    // Nothing to show when both actions are hidden
    if (!showInspiration && !showRemix) {
        return
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        // The 44dp row minus 4dp of vertical padding on each side leaves exactly 36dp, the chip
        // height, so the chips fill the row vertically.
        Row(
            modifier = Modifier
                .height(44.dp)
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (showInspiration) {
                // With both chips visible, the inspiration chip switches to the short label at
                // 14sp to match the remix chip; on its own it uses the full label at 12sp.
                FloatingActionChip(
                    testTag = "story_creation_inspiration_button",
                    iconRes = HomeDrawableIds.home_icon_creation_inspiration_bulb,
                    iconWidth = 12.75.dp,
                    iconHeight = 15.dp,
                    label = stringResource(
                        if (showRemix) {
                            HomeStringIds.home_creation_inspiration_action_short
                        } else {
                            HomeStringIds.home_creation_inspiration_action
                        }
                    ),
                    fontSize = if (showRemix) 14.sp else 12.sp,
                    onClick = onClick
                )
            }
            if (showRemix) {
                // The remix label is read from feature configuration during composition rather
                // than from a string resource, and its size stays at 14sp whatever the inspiration
                // chip shows.
                FloatingActionChip(
                    testTag = "story_remix_button",
                    iconRes = HomeDrawableIds.home_icon_remix_photo_spark,
                    iconWidth = 14.8.dp,
                    iconHeight = 14.8.dp,
                    label = FeatureConfigs.getPhotoRemixButtonText(),
                    fontSize = 14.sp,
                    onClick = onRemixClick
                )
            }
        }
    }
}

/**
 * Draws one pill-shaped chip: an icon centered in an 18dp slot, then a medium-weight label, on the
 * surface color with a faint shadow.
 */
@Composable
private fun FloatingActionChip(
    testTag: String,
    iconRes: Int,
    iconWidth: Dp,
    iconHeight: Dp,
    label: String,
    fontSize: TextUnit,
    onClick: () -> Unit
) {
    // The 60dp radius is more than half the 36dp chip height, so both ends render fully rounded.
    val chipShape = RoundedCornerShape(60.dp)
    // Order matters here: the click modifier sits outside the padding, so the padded area responds
    // too. The shadow comes before clip, so it is not cut off. The background follows clip, so it
    // takes the rounded shape.
    val clickableModifier = Modifier.debugTestTag(testTag)
        .height(36.dp)
        .let { chipModifier ->
            chipModifier.debounceClick(onClick = { onClick() })
        }
        .commonShadow(
            shape = chipShape,
            color = AppTheme.colors.shadowBase.copy(alpha = 0.08f),
            offset = 2.dp,
            blur = 8.dp
        )
        .clip(chipShape)
        .background(AppTheme.colors.surface)
        .padding(start = 12.dp, end = 16.dp)

    Row(
        modifier = clickableModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed 18dp slot centers icons of different sizes, 12.75 by 15dp and 14.8dp square,
        // so labels start at the same offset in both chips.
        Box(
            modifier = Modifier.size(18.dp),
            contentAlignment = Alignment.Center
        ) {
            // A null content description marks the icon as decorative, since the text beside it
            // carries the meaning.
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(width = iconWidth, height = iconHeight),
                tint = AppTheme.colors.onSurface
            )
        }
        Text(
            modifier = Modifier.padding(start = 4.dp),
            text = label,
            color = AppTheme.colors.onSurface,
            fontSize = fontSize,
            fontWeight = FontWeight.Medium,
            lineHeight = 20.sp
        )
    }
}
