/*
 * Shows a centered empty-state card for the story feed with a refresh action. It fills its parent
 * and keeps clear of the navigation bar plus an extra bottom gap.
 */
package feed.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import compose.widget.EmptyCard
import drawable.CommonIcons
import kert.AppTheme
import com.callelor.moment.home.HomeStrings as HomeStringIds

@Composable
fun StoryFeedEmptyCard(
    modifier: Modifier = Modifier,
    bottomPadding: Dp = 72.dp,
    onRefresh: () -> Unit,
) {
    // The bottom insets add up, and the card is centered in what remains. For example, a 48dp
    // navigation bar plus the default 72dp gives 120dp, which lifts the card 60dp above the
    // parent's center.
    Box(
        modifier = modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .padding(bottom = bottomPadding),
        contentAlignment = Alignment.Center
    ) {
        // onRefresh is forwarded unchanged as the card's action. The 55dp side padding narrows the
        // card on both edges.
        EmptyCard(
            iconRes = CommonIcons.emptyIcon,
            title = stringResource(HomeStringIds.home_feed_no_more),
            actionText = stringResource(HomeStringIds.home_feed_refresh),
            tint = AppTheme.colors.onDeleteImageRequested,
            titleColor = AppTheme.colors.renderOwnerContent,
            modifier = Modifier.padding(horizontal = 55.dp),
            onAction = onRefresh
        )
    }
}
