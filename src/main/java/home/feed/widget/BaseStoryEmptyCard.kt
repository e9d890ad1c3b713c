/*
 * Draws a blank rounded placeholder card that fills the available width. Its height follows from a
 * width-to-height ratio of 0.5625, so a 360dp-wide slot gets a 640dp-tall card.
 */
package home.feed.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kert.AppTheme

/**
 * The preview can render this composable because modifier has a default value.
 */
@Preview
@Composable
fun BaseStoryEmptyCard(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(0.5625f)
            .background(
                shape = RoundedCornerShape(8.dp),
                color = AppTheme.colors.placeholder
            )
    )
}
