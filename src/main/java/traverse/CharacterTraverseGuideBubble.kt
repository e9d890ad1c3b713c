/*
 * Draws a fixed-height, rounded guide bubble with a drop shadow that holds one line of text. Taps
 * anywhere on the bubble go through debounceClick and are ignored when it is disabled. A private
 * preview renders it with sample copy.
 */
package traverse

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import kert.AppTheme

/**
 * 穿越引导气泡：单行文案，点击经 `debounceClick` 防连点；
 * [enabled] 为 false 时不响应点击。
 */
@Composable
fun CharacterTraverseGuideBubble(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // The shadow is applied before the background, so it sits behind the filled shape, and clip =
    // false lets it spread past the bounds. Both use the same corner radius so their outlines
    // match.
    Box(
        modifier = modifier
            .height(GUIDE_BUBBLE_HEIGHT)
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(GUIDE_BUBBLE_CORNER),
                clip = false,
            )
            .background(
                color = AppTheme.colors.renderOwnerContent,
                shape = RoundedCornerShape(GUIDE_BUBBLE_CORNER),
            )
            .debounceClick(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        // The text's own align overrides the box's TopStart alignment to centre the line
        // vertically. The 62dp end padding reserves space on the trailing side, and maxLines = 1
        // limits longer copy to a single line.
        Text(
            text = text,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 20.dp, end = GUIDE_BUBBLE_TEXT_END_PADDING),
            color = AppTheme.colors.submitRoleName,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Start,
            lineHeight = 22.sp,
            maxLines = 1,
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFBC999C)
@Composable
private fun PreviewCharacterTraverseGuideBubble() {
    CharacterTraverseGuideBubble(
        text = "你的形象生成好啦，试试穿越吧 👉",
        onClick = {},
        modifier = Modifier.padding(16.dp),
    )
}

private val GUIDE_BUBBLE_HEIGHT = 44.dp

/**
 * At 26dp this is more than half of the 44dp height, so the ends draw fully rounded.
 */
private val GUIDE_BUBBLE_CORNER = 26.dp

private val GUIDE_BUBBLE_TEXT_END_PADDING = 62.dp
