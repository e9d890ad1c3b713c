/*
 * Provides a composable box that fills the space it is given, rounds only its two top corners by
 * 32 dp, paints the theme background and places the caller's content at the top start.
 */
package mers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import kert.AppTheme

@Composable
fun RoundRectContainer(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {

    Box(
        modifier = modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
            .background(AppTheme.colors.background),
        contentAlignment = Alignment.TopStart,
        content = content,
    )
}
