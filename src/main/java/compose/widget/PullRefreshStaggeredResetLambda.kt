/*
 * Eases offsetY after a pull gesture ends, writing each animation frame back into the shared
 * state. When the gesture is finished, offsetY moves up toward holdOffset; otherwise it returns to
 * zero while the indicator is flagged as refreshing.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

suspend fun PullRefreshStaggeredResetLambda(
    isFinished: Boolean,
    holdOffset: Float,
    offsetY: MutableFloatState,
    isRefresh: MutableState<Boolean>,
    isResetting: MutableState<Boolean>,
    isLoadMore: MutableState<Boolean>,
) {
    // Example: offsetY 50 with holdOffset 80 eases from 50 to 80 over 200 ms. A finished pull
    // already at or above holdOffset is left where it is.
    if (isFinished && offsetY.floatValue < holdOffset) {
        val animatable = Animatable(offsetY.floatValue)
        animatable.animateTo(holdOffset, tween(200, easing = FastOutSlowInEasing)) {
            offsetY.floatValue = value
        }
    } else if (!isFinished && offsetY.floatValue > 0f) {
        isRefresh.value = true
        val animatable = Animatable(offsetY.floatValue)
        animatable.animateTo(0f, tween(300, easing = FastOutSlowInEasing)) {
            offsetY.floatValue = value
            if (value == 0f) {
                isResetting.value = false
            }
        }
        // These run after animateTo returns, so both flags clear only once the offset has settled.
        isRefresh.value = false
        isLoadMore.value = false
    }
}
