/*
 * Tracks a two-finger pinch inside one pointer-input pass and drives the animator's target scale,
 * pan and pivot from it. After the first down it loops over pointer events, and it starts a pinch
 * only once the zoom factor moves more than 0.01 away from 1. When fewer than two fingers remain,
 * it logs a "group_pinch" event if a start time is set, then resets the target and sends false to
 * the callback. The shared containerState is set when a pinch starts and is cleared only after
 * every finger lifts, and the events in between are consumed.
 */
package feed.widget

import android.os.SystemClock
import analytics.AppLogEventBuilder
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import app.model2.StoryFeedConfig
import app.player.callback.PlayerErrorListener
import feed.card.TransformOriginAnimator
import kotlin.math.abs
import kotlin.ranges.coerceAtLeast

/**
 * 双指捏合与缩放管理器
 *
 * 负责解析和处理 Feed 容器内的多点触控手势。
 * 它执行画面跟手缩放和位移，并在手势结束时复位（Reset）。
 */
class PinchZoomGesture(
    private val owner: PlayerErrorListener,
    private val hapticFeedback: HapticFeedback,
    private val containerState: MutableState<Boolean>,
) {
    /** 执行触控事件分发消费的挂起循环入口，在一次手势的指针事件作用域内运行。 */
    suspend operator fun AwaitPointerEventScope.invoke() {
        // The owner must also be a TransformOriginAnimator, or this cast throws before any event
        // is read.
        val animator = owner as TransformOriginAnimator

        // Passing false accepts a down that a child has already consumed.
        awaitFirstDown(requireUnconsumed = false)
        var lastPinchCentroid = Offset.Unspecified
        var pinchScale = 1f
        var isPinchGestureDetected = false

        var event = awaitPointerEvent()
        while (true) {
            val currentPointers = event.changes.count { it.pressed }

            // This branch runs when one finger is left or when all fingers are up.
            if (currentPointers < 2) {
                // 复位存储的缩放属性，并记录捏合缩放打点埋点数据
                if (isPinchGestureDetected) {
                    val transforms = animator.target
                    if (animator.startTime > 0L) {
                        val currentTime = SystemClock.elapsedRealtime() - animator.startTime
                        // The clamp makes a start time later than now give 0 rather than a
                        // negative duration.
                        val duration = currentTime.coerceAtLeast(0L)
                        // This reads the final scale before the reset below: 1.4 logs zoom_in and
                        // 0.8 logs zoom_out.
                        val pinchType = if (transforms.scale.floatValue >= 1f) "zoom_in" else "zoom_out"
                        val story = animator.scaleState.value
                        val currentPageName = animator.currentPageState.value
                        // This cast throws if the visible state holds anything other than a
                        // StoryFeedConfig.
                        val sourcePageName = (animator.visibleState.value as StoryFeedConfig).sourcePageName

                        AppLogEventBuilder.create("group_pinch")
                            .addString("group_id", story.story.storyId)
                            .addString("author_id", story.story.creator?.userId ?: "")
                            .addString("from_page", sourcePageName)
                            .addString("from_position", "default")
                            .addString("current_page", currentPageName)
                            .addString("pinch_type", pinchType)
                            .addString("pinch_duration", duration.coerceAtMost(Int.MAX_VALUE.toLong()).toString())
                            .apply {
                                // req_id is added only when it is non-null and non-empty.
                                story.reqId?.takeIf { it.isNotEmpty() }?.let { addString("req_id", it) }
                            }
                            .submit()
                    }
                    transforms.reset()
                    @Suppress("SpellCheckingInspection")
                    animator.callbackState.value(false)
                    // Zeroing the start time stops a later release from logging the same pinch
                    // again.
                    animator.startTime = 0L
                }
                // If no pinch has started and one finger is still down, keep waiting for a second
                // finger. Otherwise leave the loop.
                if (!isPinchGestureDetected && currentPointers > 0) {
                    event = awaitPointerEvent()
                    continue
                }
                break
            }

            val zoom = event.calculateZoom()
            val pan = event.calculatePan()
            val centroid = event.calculateCentroid().let {
                // An unspecified centroid falls back to the last known pinch centre.
                if (it.isSpecified) it else lastPinchCentroid
            }
            // A zoom of 1.005 counts as noise, while 1.02 starts or continues scaling.
            val isZooming = abs(zoom - 1f) > 0.01f

            // 1. 检测并初始化第一次缩放，获取双指触摸中心点
            if (!isPinchGestureDetected && isZooming) {
                containerState.value = true
                val safeCentroid = if (centroid.isSpecified) centroid else Offset.Zero
                lastPinchCentroid = safeCentroid
                animator.updateOrigin(safeCentroid)
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                isPinchGestureDetected = true
            }

            if (isPinchGestureDetected) {
                // 2. 累计缩放倍数
                pinchScale *= zoom
                // This resets the scale to 1 if repeated multiplication overflows to infinity or
                // becomes NaN.
                if (!pinchScale.isFinite()) pinchScale = 1f
                if (centroid.isSpecified) lastPinchCentroid = centroid

                // 3. 计算并更新组件的物理缩放比例和滑动位移
                val transforms = animator.target
                val safeAnimatorScale = if (pinchScale.isFinite() && pinchScale > 0f) pinchScale else 1f

                val originVal = transforms.transformOrigin
                val currentScale = transforms.scale
                // overlayAlpha holds the previous cumulative pinch scale, so the ratio gives only
                // this frame's change. For example, 1.2 then 1.5 gives 1.25, which turns a current
                // scale of 2 into 2.5 before clamping.
                val previousAnimatorScale = transforms.overlayAlpha.floatValue
                val deltaScale = if (previousAnimatorScale.isFinite() && previousAnimatorScale > 0f) {
                    safeAnimatorScale / previousAnimatorScale
                } else 1f

                // The new cumulative scale is stored so the next frame can compute its own ratio.
                transforms.overlayAlpha.floatValue = safeAnimatorScale
                // The result is clamped to the range 1/3 to 3.
                val targetScale = (currentScale.floatValue * deltaScale).coerceIn(0.33333334f, 3f)

                if (!pan.x.isNaN() && !pan.y.isNaN()) {
                    if (pan.x != 0f || pan.y != 0f) {
                        // The alpha field accumulates horizontal pan and translationY accumulates
                        // vertical pan.
                        transforms.alpha.floatValue += pan.x
                        transforms.translationY.floatValue += pan.y
                    }
                }

                // 计算随手指位置变动的中心轴点
                if (!targetScale.isNaN()) {
                    val pinchSize = animator.sizeState.value
                    @Suppress("KotlinConstantConditions")
                    originVal.value = if (pinchSize != null) {
                        // The pivot is the centroid as a fraction of the size, so x = 540 on a
                        // width of 1080 gives 0.5. The fraction is clamped to 0..1.
                        TransformOrigin(
                            pivotFractionX = (lastPinchCentroid.x / pinchSize.width).coerceIn(0f, 1f),
                            pivotFractionY = (lastPinchCentroid.y / pinchSize.height).coerceIn(0f, 1f),
                        )
                    } else {
                        originVal.value
                    }

                    if (targetScale != currentScale.floatValue) {
                        currentScale.floatValue = targetScale
                    }
                }
                // Consuming every change keeps other gesture handlers from reacting to the pinch.
                event.changes.forEach { it.consume() }
            }
            event = awaitPointerEvent()
        }
        // Only a gesture that started a pinch drains the remaining events until no pointer is
        // pressed.
        if (containerState.value) {
            while (true) {
                val nextEvent = awaitPointerEvent()
                val isDown = nextEvent.changes.any { it.pressed }
                nextEvent.changes.forEach { it.consume() }

                if (!isDown) break
            }
            containerState.value = false
        }
    }
}
