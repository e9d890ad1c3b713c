/*
 * Placeholder card with a themed background and 4 dp rounded corners that fills the available
 * width.
 */
package app.meme.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kert.AppTheme
import kotlin.random.Random

@Composable
fun MemeLoadingCard() {
    // 随机宽高比，取值在 0.56 到 1.0 之间
    val aspectRatio = remember { 0.56f + Random.nextFloat() * 0.44f }
    // The aspect ratio is width divided by height, so a 300 px wide card is about 536 px tall at
    // 0.56 and 300 px tall at 1.0; remember keeps the ratio fixed across recompositions.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio)
            .background(AppTheme.colors.background, RoundedCornerShape(4.dp))
    )
}
