package compose.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.compose2.roundedBackground
import kert.AppTheme

/**
 * A column holding a Box that is clipped to 12 dp rounded corners and filled with the theme
 * background. The content runs inside that Box.
 */
@Preview
@Composable
fun BottomArrowContainer(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit = BottomArrowContainerComposables.getBottomArrowContainerLambda(),
) {
    Column(modifier = modifier) {
        // The same 12 is used both as the corner radius of the clip and of the background.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .roundedBackground(12, AppTheme.colors.background)
        ) {
            content()
        }
    }
}
