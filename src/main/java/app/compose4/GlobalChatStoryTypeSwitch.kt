/*
 * Draws a two-segment pill switch for the story type. A tap on the unselected segment is reported
 * through onSelectedRealStoryChange with the value that segment stands for.
 * GlobalChatStoryTypeSwitch lays out the two segments and passes each its selected and enabled
 * flags. StoryTypeSegment draws the highlight and filters the taps.
 */
package app.compose4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.widget.whiteLiquidStyle
import com.callelor.moment.home.R
import kert.AppTheme

/**
 * Two-segment switch of the creator top bar: the real (comic) story on the left, the interactive
 * story on the right. Tapping the segment that is not selected reports the new choice; while
 * disabled the switch is dimmed and ignores taps.
 */
@Composable
fun GlobalChatStoryTypeSwitch(
    selectedRealStory: Boolean,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onSelectedRealStoryChange: (Boolean) -> Unit,
) {
    // When disabled, the segments are drawn at half alpha but stay in the tree and still receive
    // taps, which each segment then ignores.
    Row(
        modifier = modifier
            .debugTestTag("story_type_switch")
            .height(36.dp)
            .whiteLiquidStyle()
            .padding(3.dp)
            .alpha(if (enabled) 1f else 0.5f),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The two selected flags are complements, so exactly one segment is highlighted at any
        // time.
        StoryTypeSegment(
            text = stringResource(R.string.home_creator_tab_comic_story),
            selected = selectedRealStory,
            enabled = enabled,
            testTag = "story_type_switch_real",
            onClick = { onSelectedRealStoryChange(true) },
        )
        StoryTypeSegment(
            text = stringResource(R.string.home_creator_tab_interactive_story),
            selected = !selectedRealStory,
            enabled = enabled,
            testTag = "story_type_switch_interactive",
            onClick = { onSelectedRealStoryChange(false) },
        )
    }
}

/**
 * Declared on RowScope so it can use weight, which means it must be placed inside a Row.
 */
@Composable
private fun androidx.compose.foundation.layout.RowScope.StoryTypeSegment(
    text: String,
    selected: Boolean,
    enabled: Boolean,
    testTag: String,
    onClick: () -> Unit,
) {
    // The clip comes before the background so the selected fill follows the circle shape. Weight 1
    // splits the row evenly between the two segments.
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxHeight()
            .clip(CircleShape)
            .background(if (selected) AppTheme.colors.surfaceBackground else Color.Transparent)
            .debugTestTag(testTag)
            .debounceClick {
                // A tap on the segment already selected changes nothing.
                if (enabled && !selected) {
                    // Reached only for an enabled, unselected segment, so the caller never
                    // receives the value that is already current.
                    onClick()
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = if (selected) AppTheme.colors.textPrimary else AppTheme.colors.textSecondary,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
            maxLines = 1,
        )
    }
}
