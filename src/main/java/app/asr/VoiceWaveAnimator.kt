/*
 * Animates the voice-wave bar heights by publishing arrays to shared state at a fixed frame rate
 * until the coroutine is cancelled. When not recording, it publishes one flat array at the center
 * height and returns. Center mode edits the current array in place, while scroll mode swaps in a
 * new one.
 */
package app.asr

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 声波动画引擎
 *
 * - 非录音状态下填充静止高度后直接返回，不启动任何动画
 * - 集中/滚动模式各自独立计算
 */
internal suspend fun CoroutineScope.animateVoiceWave(
    isRecording: Boolean,
    scrollMode: ScrollAlignment,
    barCount: Int,
    animatorSpeed: FloatArray,
    centerHeight: Float,
    maxHeight: Float,
    totalBars: Int,
    heights: MutableState<FloatArray>,
) {
    val isCenterMode = scrollMode == ScrollAlignment.CENTER
    if (!isRecording) {
        val neutralHeight = centerHeight
        heights.value = FloatArray(totalBars) { neutralHeight }
        return
    }
    // Center mode runs at 10 fps, which is 100 ms per frame; scroll mode runs at 15 fps, which is
    // 66 ms after integer division.
    val fps = if (isCenterMode) 10 else 15
    val intervalMs = (1000L / fps)

    while (coroutineContext.isActive) {
        if (isCenterMode) {
            // 集中模式原地更新高度数组
            updateCenterModeHeights(heights.value, barCount, animatorSpeed, centerHeight, maxHeight)
        } else {
            heights.value = updateScrollModeHeights(heights.value, barCount, centerHeight, maxHeight)
        }
        // A fresh copy is assigned each frame so the state always receives a new array reference,
        // even after an in-place update.
        heights.value = heights.value.copyOf()
        delay(intervalMs)
    }
}
