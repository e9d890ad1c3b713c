package compose.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.compose2.roundedBackground
import kert.AppTheme

/**
 * A column holding a Box with rounded corners and the theme's background; topArrowContent runs
 * inside that Box and draws nothing when omitted.
 */
@Composable
fun TopArrowContainer(
    modifier: Modifier = Modifier,
    topArrowContent: @Composable BoxScope.() -> Unit = {},
) {
    Column(modifier = modifier) {
        // The content is clipped to 12 dp rounded corners.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .roundedBackground(12, AppTheme.colors.background)
        ) {
            topArrowContent()
        }
    }
}
