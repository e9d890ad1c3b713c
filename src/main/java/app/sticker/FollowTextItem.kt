/*
 * Draws a count and a label side by side in one clickable row, tagged for UI tests by which label
 * it shows. The count is larger, bolder and in the primary text color; the label is smaller and in
 * the secondary color.
 */
package app.sticker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.compose2.debounceClick
import app.compose2.debugTestTag

import kert.AppTheme

import com.callelor.moment.home.R

@Composable
fun FollowTextItem(
    count: Int,
    suffixText: String,
    onClick: () -> Unit,
) {
    // The tag comes from comparing the label text with three localized strings in order. The first
    // match wins, and a label matching none of them gets the generic tag.
    val testTag = when (suffixText) {
        stringResource(R.string.home_profile_friends) -> "profile_friends_count_view"
        stringResource(R.string.home_profile_following) -> "profile_following_count_view"
        stringResource(R.string.home_profile_followers) -> "profile_fans_count_view"
        else -> "profile_stat_count_view"
    }
    // The tag and click handler sit on the whole row, so the number and label form a single tap
    // target.
    val interactionModifier = Modifier
        .debugTestTag(testTag)
        .debounceClick { onClick() }
    Row(
        modifier = interactionModifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = count.toString(),
            color = AppTheme.colors.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.W600,
        )
        Text(
            text = suffixText,
            color = AppTheme.colors.textSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.W400,
        )
    }
}
