package app.globalchat.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kert.AppTheme

// Shows the AI typing loading bubble: a shimmering placeholder with a loading label.
@Composable
private fun AiTypingLoadingBubble(text: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val containerWidthState = remember { mutableIntStateOf(0) }
        val transition = rememberInfiniteTransition(label = "global_chat_ai_loading_shimmer")
        // Linear easing keeps the sweep at a constant speed, and each 1400 ms cycle restarts from
        // 0.
        val progress by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1400, easing = LinearEasing)
            ),
            label = "global_chat_ai_loading_progress"
        )
        val textColor = AppTheme.colors.memberRemoved
        val highlightColor = AppTheme.colors.selectImage
        val baseShimmerColor = AppTheme.colors.renderAddImageItem
        // Width stays 0 until the first layout pass, so it is clamped to 1 px and the shimmer math
        // keeps a nonzero width until the bubble is measured.
        val width = containerWidthState.intValue.toFloat().coerceAtLeast(1f)
        // The shimmer sweeps from 40% before the start to 40% past the end of the bubble
        val shimmerStart = (progress * 1.8f - 0.4f) * width
        // With a 200 px bubble the band is 88 px wide, and at progress 0.5 its start is (0.9 -
        // 0.4) * 200 = 100 px.
        val shimmerWidth = width * 0.44f

        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .onSizeChanged { size -> containerWidthState.intValue = size.width }
                .globalChatLoadingShimmerOverlay(
                    shimmerStart,
                    shimmerWidth,
                    highlightColor,
                    baseShimmerColor
                ),
            contentAlignment = Alignment.CenterStart
        ) {
            LoadingThinkingContent(
                text,
                TextStyle(
                    color = textColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 26.sp
                )
            )
        }
    }
}
