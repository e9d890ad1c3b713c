/*
 * Draws a skeleton for the user profile header: rounded shapes in the theme's placeholder color,
 * stacked and centered in one column. From top to bottom there is a 120 dp circle, three pills
 * sized by the LayoutDimens values named for nickname, short id and stats, and a full-width bar.
 * The @Preview annotation also renders it in the IDE preview with a background.
 */
package app.sticker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import drawable.Dimens
import feature.config.LayoutDimens
import kert.AppTheme

@Composable
@Preview(showBackground = true)
fun UserProfileEmptyHeaderCard() {
    // Read once, so every shape below uses the same placeholder value.
    val placeholderBrush = AppTheme.colors.placeholder
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding comes before size, so the top gap (title bar height plus 8 dp) is added above
        // the 120 dp circle instead of shrinking it.
        Box(
            modifier = Modifier
                .padding(top = Dimens.commonTitleBarHeight + 8.dp)
                .size(120.dp)
                .background(placeholderBrush, CircleShape)
        )
        // Holds the three pills, spaced by LayoutDimens paddings rather than by arrangement
        // spacing.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = LayoutDimens.userProfileInfoTopPadding)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // CircleShape on a non-square box gives a pill: a 200 dp width with the nickname
            // height gets fully rounded ends.
            Box(
                modifier = Modifier
                    .height(LayoutDimens.userProfileNicknameMinHeight)
                    .width(200.dp)
                    .background(placeholderBrush, CircleShape)
            )
            // A narrower 162 dp pill, pushed down by the short-id top padding.
            Box(
                modifier = Modifier
                    .padding(
                        top = LayoutDimens.userProfileShortIdTopPadding
                    )
                    .height(LayoutDimens.userProfileShortIdMinHeight)
                    .width(162.dp)
                    .background(placeholderBrush, CircleShape)
            )
            // Padding above and below separates this pill from both its neighbours.
            Box(
                modifier = Modifier
                    .padding(
                        top = LayoutDimens.userProfileDefaultBottomStatsTopPadding,
                        bottom = LayoutDimens.userProfileDefaultBottomStatsBottomPadding
                    )
                    .height(LayoutDimens.userProfileDefaultBottomStatsMinHeight)
                    .width(200.dp)
                    .background(placeholderBrush, CircleShape)
            )
        }
        // The padding is outside the 48 dp height, so the shape spans the width minus 16 dp on
        // each side and leaves 20 dp of space below it.
        Box(
            modifier = Modifier
                .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 20.dp)
                .fillMaxWidth()
                .height(48.dp)
                .background(placeholderBrush, CircleShape),
        )
    }
}
