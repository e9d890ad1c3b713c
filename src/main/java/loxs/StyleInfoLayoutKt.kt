/*
 * Lays out the custom style cover and detail pages as one full-screen column: a top row, a middle
 * column that takes the height left over, and an optional bottom slot. Callers pass each area as a
 * composable lambda, and a null lambda leaves its area empty. Colours are read from
 * AppTheme.colors, so a newly provided AppColors recomposes the frame.
 */
package loxs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import drawable.CommonIcons
import kert.AppTheme

/**
 * Page frame of the custom style cover and detail screens: a close button (and an optional action
 * at the top end), the cover centred under it, the info below the cover and an optional bottom
 * area. While [isLoading] holds, a spinner stands in for the cover and the info.
 */
@Composable
fun StyleInfoLayout(
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    closeTestTag: String,
    topEndContent: (@Composable () -> Unit)? = null,
    isLoading: Boolean = false,
    content: (@Composable () -> Unit)?,
    body: (@Composable () -> Unit)?,
    bottomContent: (@Composable () -> Unit)? = null,
) {
    // The page background is drawn before the status and navigation bar padding, so it also fills
    // behind the system bars. The caller's modifier is chained last with then, so it applies
    // inside those insets instead of replacing the full-size frame.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.pageBackground)
            .statusBarsPadding()
            .navigationBarsPadding()
            .then(modifier),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // SpaceBetween keeps the close button at the start and puts topEndContent at the end;
        // without topEndContent, the close button stays at the start on its own.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The test tag and the click sit on the 40dp circle, so the whole circle is the tap
            // target and not just the 20dp icon.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(AppTheme.colors.surface)
                    .debugTestTag(closeTestTag)
                    .debounceClick { onClose() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(CommonIcons.commonClose),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = AppTheme.colors.textPrimary,
                )
            }
            topEndContent?.invoke()
        }
        // weight(1f) measures this column after the top row and bottomContent, so it takes all the
        // height that is left and pushes bottomContent to the bottom edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(top = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // While loading, content and body are not composed at all, so any state they remember
            // is dropped and created again once loading ends.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.padding(top = 80.dp).size(32.dp),
                    color = AppTheme.colors.accent,
                    strokeWidth = 2.dp,
                )
            } else {
                content?.invoke()
                // The 24dp gap is placed even when content or body is null.
                Spacer(Modifier.height(24.dp))
                body?.invoke()
            }
        }
        // bottomContent is placed after the weighted column, so it keeps its own measured height
        // at the bottom of the page.
        bottomContent?.invoke()
    }
}
