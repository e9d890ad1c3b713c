/*
 * A full-size box centres one EmptyCard with the network-error icon, a load-failed title, a
 * subtitle and a retry action that calls onRetry directly.
 */
package feed.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.callelor.moment.common.StringResIds
import compose.widget.EmptyCard
import drawable.CommonIcons
import kert.AppTheme

/**
 * Fills the available space above [bottomPadding] and shows a centered load-failure card with a retry action.
 */
@Composable
fun StoryFeedErrorCard(
    modifier: Modifier = Modifier,
    bottomPadding: Dp = 72.dp,
    message: String? = null,
    onRetry: () -> Unit,
) {
    // Padding comes after fillMaxSize, so centring uses the reduced area; with the default 72 dp,
    // the card sits 36 dp above the middle of the full box.
    Box(modifier.fillMaxSize().padding(bottom = bottomPadding), contentAlignment = Alignment.Center) {
        // The 55 dp padding comes before fillMaxWidth, so the card spans the box width minus 110
        // dp; a null message falls back to the generic check-network string.
        EmptyCard(
            modifier = Modifier.padding(horizontal = 55.dp).fillMaxWidth(),
            iconRes = CommonIcons.netErrorIcon,
            title = stringResource(StringResIds.common_load_failed),
            subtitle = message ?: stringResource(StringResIds.common_check_network_retry),
            actionText = stringResource(StringResIds.common_retry),
            actionTextColor = AppTheme.colors.actionText,
            actionBackground = AppTheme.colors.actionBorder,
            onAction = onRetry
        )
    }
}
