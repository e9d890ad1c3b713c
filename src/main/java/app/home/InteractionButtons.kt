/*
 * Draws an icon with an optional one-line caption under it, inside a fixed 56 by 70 dp box. Each
 * time the icon is positioned, its center in root coordinates goes to onCenterChanged. alpha
 * applies only to the icon through graphicsLayer, so the caption always stays fully opaque.
 */
package app.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.shadow.TextShadowStyle
import kert.AppTheme

@Composable
fun InteractionButton(
    iconRes: Int,
    text: String,
    modifier: Modifier = Modifier,
    alpha: Float = 1f,
    onCenterChanged: (Offset) -> Unit = {}
) {
    // The padding sits inside the fixed size, which leaves a 44 by 58 dp content area. That is 56
    // minus 6 plus 6, and 70 minus 4 plus 8.
    Box(
        modifier = modifier
            .width(56.dp)
            .height(70.dp)
            .padding(start = 6.dp, top = 4.dp, end = 6.dp, bottom = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The 44 dp slot fills the content width. The 7 dp inner padding leaves a 30 dp square,
        // which Crop fills. onGloballyPositioned comes after the padding, so it measures that 30
        // dp square. Its center is still the center of the 44 dp slot.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(44.dp)
                .align(Alignment.TopCenter)
                .padding(7.dp)
                .graphicsLayer(alpha = alpha)
                .onGloballyPositioned { coords ->
                    onCenterChanged(coords.boundsInRoot().center)
                },
            contentScale = ContentScale.Crop
        )

        // Whitespace-only text, such as " ", leaves out the caption box entirely, not just the
        // text.
        if (text.isNotBlank()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 16.dp)
                    .align(Alignment.BottomCenter),
                contentAlignment = Alignment.Center
            ) {
                // The caption is limited to one line, so long text cannot grow past the box. It
                // sits in a full-width box at least 16 dp tall, anchored to the bottom.
                Text(
                    text = text,
                    color = AppTheme.colors.renderOwnerContent,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = TextShadowStyle()
                )
            }
        }
    }
}
