package feed.card

import android.os.SystemClock
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import app.model2.FeedLayoutParam
import app.model2.StoryFeedItem
import app.obtato.MakeSameCardTransformState
import app.player.callback.PlayerErrorListener

/**
 * On press, notifies the callback, records the press time and resets scale. It then moves the
 * transform origin to the press point within the content.
 */
internal class TransformOriginAnimator(
    val callbackState: State<(Boolean) -> Unit>,
    val target: MakeSameCardTransformState,
    val sizeState: State<FeedLayoutParam?>,
    val scaleState: State<StoryFeedItem>,
    val visibleState: State<Any>,
    val currentPageState: State<String>,
) : PlayerErrorListener {
    var startTime: Long = 0L

    fun updateOrigin(origin: Offset) {
        callbackState.value(true)
        // elapsedRealtime is monotonic, so wall-clock changes cannot skew durations measured from
        // startTime.
        startTime = SystemClock.elapsedRealtime()
        target.scale.floatValue = 1f
        // Without a measured size the origin falls back to the center. With a size, x 150 on width
        // 300 gives 0.5, and x 450 gives 1.5, clamped to 1.0.
        val size = sizeState.value
        target.transformOrigin.value = if (size != null) {
            TransformOrigin(
                (origin.x / size.width).coerceIn(0f, 1f),
                (origin.y / size.height).coerceIn(0f, 1f),
            )
        } else {
            TransformOrigin.Center
        }
    }
}
