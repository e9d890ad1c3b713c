package onboarding

import android.view.TextureView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.media3.exoplayer.ExoPlayer
import kotlin.collections.aaod_2
import kotlin.math.PI

// A private composable that draws a video card with a rounded, bordered frame, placed with
// packed position and size values (high 32 bits hold x/width, low 32 bits hold y/height).
abstract class OnboardingScreen {
    @Composable
    private fun Frame9VideoCard(
        player: ExoPlayer,
        showVideo: Boolean,
        pos: Long,
        size: Long,
        rotation: Float,
        alpha: Float,
        zIndex: Float,
        partDiv: Float,
        borderColor: Color,
        offsetX: Float = 0f,
        offsetY: Float = 0f,
        scale: Float = 1f
    ) {
        Box(
            modifier = aaod_2.aay(
                24f,
                aaod_2.ab(
                    Modifier
                        .zIndex(zIndex)
                        .graphicsLayer {
                            // The card is centred on pos: with pos x 300 and width 200,
                            // translationX is 300 - 100 = 200 before offsetX.
                            translationX = Float.fromBits((pos shr 32).toInt()) -
                                Float.fromBits((size shr 32).toInt()) / 2f + offsetX
                            // Same centring on the low 32 bits, so pos y 500 with height 120 gives
                            // 440 before offsetY.
                            translationY = Float.fromBits((pos and 0xffffffffL).toInt()) -
                                Float.fromBits((size and 0xffffffffL).toInt()) / 2f + offsetY
                            // rotation is given in radians
                            rotationZ = rotation * 180f / PI.toFloat()
                            this.alpha = alpha
                            // One factor for both axes keeps the card's aspect ratio. Scaling
                            // pivots on the layer's default centre origin.
                            scaleX = scale
                            scaleY = scale
                            shape = RoundedCornerShape(24.dp)
                        }
                        .size(
                            width = (Float.fromBits((size shr 32).toInt()) / partDiv).dp,
                            height = (Float.fromBits((size and 0xffffffffL).toInt()) / partDiv).dp
                        ),
                    24f
                ),
                1.dp,
                borderColor.copy(alpha = 0.45f)
            ),
            contentAlignment = Alignment.TopStart
        ) {
            // With showVideo false the TextureView is not created, so nothing here hands this
            // player a surface.
            if (showVideo) {
                // The factory runs only when this view first enters composition, so a later player
                // change is not rebound here.
                AndroidView(
                    factory = { context ->
                        TextureView(context).apply { player.setVideoTextureView(this) }
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }

}
