/*
 * Runs frame-synced animations in a coroutine, using the first frame's time as the origin.
 * animateWithFrames reports progress clamped to 0..1 over a fixed duration and ends on 1;
 * animateForever reports elapsed seconds until its coroutine is cancelled.
 */
package app.geometry

import androidx.compose.animation.core.withInfiniteAnimationFrameNanos
import androidx.compose.runtime.withFrameNanos

object AnimationFrameUtils {
    suspend fun animateWithFrames(
        durationMillis: Long,
        onFrame: (Float) -> Unit
    ) {
        // A non-positive duration skips frame waiting and reports only the end value.
        if (durationMillis <= 0L) {
            onFrame(1f)
            return
        }

        val start = withFrameNanos { it }
        var elapsed = 0L
        val durationNanos = 1_000_000L * durationMillis
        while (elapsed < durationNanos) {
            withFrameNanos { frameTimeNanos ->
                elapsed = frameTimeNanos - start
                onFrame((elapsed.toFloat() / durationNanos).coerceIn(0f, 1f))
            }
        }
        onFrame(1f)
    }

    suspend fun animateForever(
        onFrame: (Float) -> Unit
    ) {
        val start = withFrameNanos { it }
        while (true) {
            withInfiniteAnimationFrameNanos { frameTimeNanos ->
                val elapsedNanos = frameTimeNanos - start
                onFrame(elapsedNanos / 1_000_000_000f)
            }
        }
    }
}
