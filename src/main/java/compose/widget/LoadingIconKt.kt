/*
 * Draws a tinted image that turns without end, one full turn per second, clockwise or
 * counterclockwise.
 */
package compose.widget

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.color.tint
import drawable.CommonIcons

@Composable
fun LoadingIcon(
    modifier: Modifier = Modifier,
    iconRes: Int = CommonIcons.commonLoadingIcon,
    tint: Color,
    size: Dp = 32.dp,
    direction: GestureDirection = GestureDirection.CLOCKWISE,
) {
    val infiniteTransition = rememberInfiniteTransition("loading_rotation")

    // The sign of the target picks the direction; the start is always 0.
    val rotationAngle = when (direction) {
        GestureDirection.CLOCKWISE -> 360f
        GestureDirection.COUNTERCLOCKWISE -> -360f
    }

    // A linear 1000ms tween gives a constant 360 degrees per second. Restart jumps from 360 back
    // to 0, which is the same orientation, so the loop shows no seam.
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = rotationAngle,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "rotation_angle"
    )

    // The contentDescription is a fixed English string rather than a string resource.
    Image(
        painter = painterResource(iconRes),
        contentDescription = "Loading",
        modifier = modifier
            .size(size)
            .rotate(angle),
        colorFilter = tint.tint()
    )
}
