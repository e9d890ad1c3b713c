/*
 * Draws a placeholder row for a music item while it loads. The row has a 48dp rounded square, two
 * pill-shaped bars to its right and a thin divider under the square. The bars use
 * BoxConstraintBlock and SecondBoxConstraintBlock, and each block refers to the other bar, so
 * together they stack the bars between the parent's top and bottom.
 */
package musicwidget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import kert.AppTheme
import app.compose2.roundedBackground

@Preview(showBackground = true)
@Composable
fun MusicItemLoadingView() {
    ConstraintLayout(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()) {
        val (image, textFirst, textSecond, bottomBar) = createRefs()

        // Chains the two bars in packed style, while their own blocks also start both of them 16dp
        // after the image.
        createHorizontalChain(textFirst, textSecond, chainStyle = ChainStyle.Packed)

        Box(modifier = Modifier
            .constrainAs(image, IconConstraintBlock)
            .size(48.dp)
            .roundedBackground(8.dp, AppTheme.colors.placeholder)
        )

        // The 8dp bottom padding sits outside the 12dp background, so it shows as the gap above
        // the second bar.
        Box(modifier = Modifier
            .constrainAs(textFirst, BoxConstraintBlock(image, textSecond))
            .padding(bottom = 8.dp)
            .width(112.dp)
            .height(12.dp)
            .background(AppTheme.colors.placeholder, CircleShape)
        )

        Box(modifier = Modifier
            .constrainAs(textSecond, SecondBoxConstraintBlock(image, textFirst))
            .width(72.dp)
            .height(12.dp)
            .background(AppTheme.colors.placeholder, CircleShape)
        )

        Box(modifier = Modifier
            .constrainAs(bottomBar) {
                // Links both the top and the bottom to the image's bottom, with margins of 8dp and
                // 0dp, so the divider sits just under the image.
                linkTo(image.bottom, image.bottom, 8.dp, 0.dp)
                width = Dimension.fillToConstraints
            }
            .height(0.5.dp)
            .background(AppTheme.colors.placeholder)
        )
    }
}
