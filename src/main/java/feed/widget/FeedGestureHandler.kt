/*
 * Turns taps, double taps and long presses on a feed card into player and zoom-animation actions
 * by building callbacks for Compose's detectTapGestures. Every input is read from State holders at
 * the moment a gesture fires, so the handler can stay installed while those values change. Two
 * lock flags gate single taps and long presses. A shared boolean ref links the long-press callback
 * to the press handler. A single tap is routed by its position and the zoom mode to the exit,
 * enter, previous, pause or next callbacks, checked in a fixed order.
 */
package feed.widget

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import app.model2.FeedLayoutParam
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import app.player.callback.PlayerEventListener
import app.player.callback.PlayerStateListener
import app.story.CallbackHolder
import app.obtato.StoryReporter
import feed.card.StateQuad
import kotlin.jvm.internal.Ref
import lacp.LogUtils
import padx.AspectSizeHelper

class FeedGestureHandler(
    val enablePress: Boolean,
    val enableLongPress: Boolean,
    val pressState: State<((Offset) -> Unit)?>,
    val longPressState: State<PlayerStateListener?>,
    val hapticFeedback: HapticFeedback,
    val interactionLockState: MutableState<Boolean>,
    val inputLockState: MutableState<Boolean>,
    val containerSizeState: State<FeedLayoutParam>,
    val zoomActiveState: State<Boolean>,
    val zoomScaleState: State<Float>,
    val scaleState: State<Float>,
    val scaleStartState: State<Float>,
    val scaleEndState: State<Float>,
    val zoomRatioState: State<Float>,
    val zoomOffsetState: State<Float>,
    val animationControllerState: State<PlayerEventListener?>,
    val preClickState: State<(() -> Unit)?>,
    val secondPreClickState: State<(() -> Unit)?>,
    val pauseToggleState: State<(() -> Unit)?>,
    val nextClickState: State<(() -> Unit)?>,
    val secondNextClickState: State<(() -> Unit)?>
) : PointerInputEventHandler {
    /**
     * Runs once per pointer-input session, and the locals built here live as long as
     * detectTapGestures keeps listening.
     */
    override suspend fun PointerInputScope.invoke() {
        // Shared between onLongPress, which sets it to true, and PressGestureHandler, which
        // receives the same reference.
        val consumePressState = Ref.BooleanRef()
        // A null callback leaves double tap undetected, so single taps are not held back waiting
        // for a possible second tap.
        val onDoubleTap: ((Offset) -> Unit)? = if (enablePress) { offset -> FeedGestureHandler.onDoubleTap(pressState, offset) } else null
        val onLongPress: ((Offset) -> Unit)? = if (enableLongPress) { offset ->
            FeedGestureHandler.onLongPress(
                consumePressState,
                longPressState,
                hapticFeedback,
                interactionLockState,
                inputLockState,
                offset
            )
        } else {
            null
        }
        val pressHandler = PressGestureHandler(
            consumePressState,
            longPressState,
            interactionLockState,
            inputLockState
        )
        // Adapts the handler's onPress to the receiver-style lambda that detectTapGestures
        // expects.
        val onPress: suspend PressGestureScope.(Offset) -> Unit = { offset -> with(pressHandler) { onPress(offset) } }
        val onTap: (Offset) -> Unit = tap@{ it ->
            if (interactionLockState.value) {
                return@tap
            }
            if (inputLockState.value) {
                return@tap
            }
            val tapX = it.x
            val tapY = it.y
            val layout = containerSizeState.value
            val screenWidth = layout.width
            val screenHeight = layout.height
            val zoomActive = zoomActiveState.value
            val zoomScale = zoomScaleState.value.toFloat()
            // The two modes split on zoomScale: 0.5 or above is exit mode and below is entry mode.
            // With zoom inactive, both are false.
            val isExitMode = zoomActive && zoomScale >= 0.5f
            val isEntryMode = zoomActive && zoomScale < 0.5f
            if (isExitMode) {
                // Both ratios are clamped to 0..1 before the hit rectangle is computed, while
                // zoomOffset is passed unclamped.
                val scale = scaleState.value.toFloat().coerceIn(0.0f, 1.0f)
                val clickScaleStart = scaleStartState.value
                // A non-positive configured start or end value falls back to the layout's picWidth
                // or picHeight.
                val scaleStartValue = if (clickScaleStart.toFloat() > 0.0f) clickScaleStart else layout.picWidth
                val clickScaleEnd = scaleEndState.value
                val scaleEndValue = if (clickScaleEnd.toFloat() > 0.0f) clickScaleEnd else layout.picHeight
                val x = AspectSizeHelper.calculateEndAnimHitRect(
                    screenWidth,
                    layout.picHeight,
                    layout.picExtraTopMargin,
                    scaleStartValue,
                    scaleEndValue,
                    scale,
                    zoomRatioState.value.toFloat().coerceIn(0.0f, 1.0f),
                    zoomOffsetState.value.toFloat()
                )
                // Bounds are inclusive on every edge. A hit here ends the tap even when no
                // animation controller is set.
                val isInsideRect = tapX in x.left..x.right && tapY in x.top..x.bottom
                if (isInsideRect) {
                    LogUtils.debug(
                        "FeedGestureContainer",
                        "EndAnim 点击缩放图片区域 -> 退出动画并切换到第一页"
                    )
                    val fhInsideRect = animationControllerState.value
                    if (fhInsideRect == null) {
                        return@tap
                    }
                    (fhInsideRect as CallbackHolder).callbackTarget.onMakeSameExitToFirstPage()
                    return@tap
                }
            }
            // This is the left fifth of the container. With a width of 1080, any tapX below 216
            // lands here, after the exit-rect check has missed or been skipped.
            if (tapX < screenWidth / 5.0f) {
                // In exit mode the left area exits the animation instead of firing the
                // previous-click callbacks.
                if (isExitMode) {
                    LogUtils.debug("FeedGestureContainer", "点击左侧区域 -> EndAnim 退出动画")
                    val fhLeftArea = animationControllerState.value
                    if (fhLeftArea == null) {
                        return@tap
                    }
                    (fhLeftArea as CallbackHolder).callbackTarget.onMakeSameExit()
                    return@tap
                }
                LogUtils.debug("FeedGestureContainer", "点击左侧区域 -> 触发 PreClick 埋点")
                preClickState.value?.invoke()
                secondPreClickState.value?.invoke()
                return@tap
            }
            // This is the middle ninth of the container. At 1080 by 1920 it covers x strictly
            // between 360 and 720 and y strictly between 640 and 1280. In entry mode a tap here
            // toggles pause rather than starting the enter animation.
            if (!isExitMode && tapX < screenWidth * 2.0f / 3.0f && tapX > screenWidth / 3.0f && tapY > screenHeight / 3.0f && tapY < screenHeight * 2.0f / 3.0f) {
                LogUtils.debug("FeedGestureContainer", "执行暂停/播放交互")
                pauseToggleState.value?.invoke()
                return@tap
            }
            // Reached only outside the left fifth and the middle box, so entry-mode taps on the
            // right side or in the top and bottom bands start the enter animation.
            if (isEntryMode) {
                LogUtils.debug("FeedGestureContainer", "点击右侧区域 -> StartAnim 进入动画")
                val fhEntryMode = animationControllerState.value
                if (fhEntryMode == null) {
                    return@tap
                }
                (fhEntryMode as CallbackHolder).callbackTarget.onMakeSameEnter()
                return@tap
            }
            // Fallback for taps outside zoom mode, or for exit-mode taps that miss both the hit
            // rectangle and the left fifth.
            LogUtils.debug("FeedGestureContainer", "点击其他区域(Else) -> 触发 NextClick 埋点")
            nextClickState.value?.invoke()
            secondNextClickState.value?.invoke()
        }
        // Arguments are positional in detectTapGestures' order: double tap, long press, press,
        // tap.
        detectTapGestures(onDoubleTap, onLongPress, onPress, onTap)
    }

    companion object {
        /**
         * Forwards the offset to the current double-tap callback. Unlike single tap and long
         * press, neither lock flag is checked here.
         */
        fun onDoubleTap(
            state: State<((Offset) -> Unit)?>,
            offset: Offset
        ) {
            LogUtils.debug("FeedGestureContainer", "双击触发")
            val function = state.value
            if (function == null) {
                return
            }
            function.invoke(offset)
        }

        fun onLongPress(
            consumePressState: Ref.BooleanRef,
            longPressState: State<PlayerStateListener?>,
            hapticFeedback: HapticFeedback,
            interactionLockState: MutableState<Boolean>,
            inputLockState: MutableState<Boolean>,
            offset: Offset
        ) {
            if (interactionLockState.value) {
                return
            }
            if (inputLockState.value) {
                return
            }
            LogUtils.debug("FeedGestureContainer", "长按触发")
            // Set as soon as both locks are clear, before the listener lookup, so it becomes true
            // even when no listener is present.
            consumePressState.element = true
            val fhValue = longPressState.value
            if (fhValue != null) {
                // The listener is cast to StateQuad, whose states supply a pause callback, the
                // story item, the page name and the feed config. The callback is called with true
                // before the pause click is reported.
                val stateQuad = fhValue as StateQuad
                val pauseCallback = stateQuad.pauseCallbackState.value as (Boolean) -> Unit
                pauseCallback.invoke(true)
                StoryReporter.reportPauseClick(
                    storyFeedItem = stateQuad.storyItemState.value as StoryFeedItem,
                    currentPageName = stateQuad.pageNameState.value as String,
                    fromPageForAnalytics = (stateQuad.sourceConfigState.value as StoryFeedConfig).sourcePageName
                )
            }
            // Haptic feedback runs whenever both locks are clear, including when no listener is
            // set.
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }
}
