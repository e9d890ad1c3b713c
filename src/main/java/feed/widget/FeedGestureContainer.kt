/*
 * Builds a full-size overlay that attaches pointer gesture detection to a feed item, and composes
 * nothing when ah is null. The outer Box carries an optional error-listener gesture. An inner Box
 * is placed and sized from ah's topMargin, width and height, and carries a swipe/fling detector
 * when enablePress is set, then the long-press handler. Most inputs are wrapped with
 * rememberUpdatedState, so running detectors read current values through State instead of
 * restarting. isLongPressedState is one remembered flag handed to both PinchZoomGesture and
 * FeedGestureHandler.
 */
package feed.widget

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import app.model2.FeedLayoutParam
import app.player.callback.PlayerErrorListener
import app.player.callback.PlayerEventListener
import app.player.callback.PlayerCallback
import app.player.callback.PlayerStateListener
import padx.AspectSizeHelper

/**
 * expandRatio defaults to ratio, so a caller that passes only ratio gets the same clamped scale on
 * both hit-rect axes.
 */
@Composable
fun FeedGestureContainer(
    modifier: Modifier = Modifier,
    ah: FeedLayoutParam?,
    progressListener: PlayerCallback? = null,
    enableLongPress: Boolean = false,
    onDoubleTap: ((Offset) -> Unit)? = null,
    onPressStart: (() -> Unit)? = null,
    onPressEnd: (() -> Unit)? = null,
    onDragStart: (() -> Unit)? = null,
    onDragEnd: (() -> Unit)? = null,
    onLongPressEnd: (() -> Unit)? = null,
    errorListener:PlayerErrorListener? = null,
    stateListener:PlayerStateListener? = null,
    enablePress: Boolean = false,
    threshold: Float = 0f,
    ratio: Float = 1f,
    expandRatio: Float = ratio,
    extra: Float = 0f,
    width: Float = 0f,
    height: Float = 0f,
    extraTopMargin: Float = 0f,
    eventListener: PlayerEventListener? = null,
    onPlaybackChange: ((isPlaying: Boolean, currentPositionMs: Long) -> Unit)? = null,
    isScaled: Boolean = false
) {
    // Returning before any remember call means a null param produces no Box, no hit region and no
    // pointer handlers.
    if (ah == null) return  // params 미준비면 제스처 바인딩/히트 영역 계산을 하지 않음

    val haptics = LocalHapticFeedback.current

    // 최신 값 스냅샷 (pointerInput 재시작 방지)
    val swipeEnabled = rememberUpdatedState(enablePress)
    // Each rememberUpdatedState holder keeps its identity across recompositions and only its value
    // changes, so using these holders as remember keys below does not rebuild the handlers.
    val swipeThreshold = rememberUpdatedState(threshold)

    // 히트 프레임 좌표계 (ratio/width/height/extraTopMargin/extra 반영)
    val curRatio   = rememberUpdatedState(ratio)
    val curExpand  = rememberUpdatedState(expandRatio)
    val curWidth   = rememberUpdatedState(width)
    val curHeight  = rememberUpdatedState(height)
    val curMarginTop = rememberUpdatedState(extraTopMargin)
    val curExtra   = rememberUpdatedState(extra)
    val curEventListener = rememberUpdatedState(eventListener)


    // hasState is a plain Boolean and is used as a pointerInput key, so adding or removing a
    // stateListener restarts the long-press handler, while stateListenerState supplies the current
    // instance.
    val hasState = stateListener != null


    // 0..1 클램프
    val rAdj = ratio.coerceIn(0f, 1f)

    // 오버라이드 없으면 FeedLayoutParam 값 사용
    val effectiveWidth  = if (width  > 0f) width  else ah.picWidth
    // A zero or negative override falls back, e.g. height 0f uses ah.picHeight. These sizes are
    // the content size of the hit rect, while its container size comes from ah.width and
    // ah.picHeight.
    val effectiveHeight = if (height > 0f) height else ah.picHeight

    // 확장 비율 클램프
    val sAdj = expandRatio.coerceIn(0f, 1f)

    // 히트 Rect 계산
    val hit = AspectSizeHelper.calculateEndAnimHitRect(
        containerWidth = ah.width,
        containerHeight = ah.picHeight,
        topOffset = ah.picExtraTopMargin,            // FeedLayoutParam 기준 +상단여백 반영
        contentWidth = effectiveWidth,               // override or ah 기본값
        contentHeight = effectiveHeight,             // override or ah 기본값
        scaleX = rAdj,
        scaleY = sAdj,
        extraTopOffset = extra
    )

    // 히트 프레임 크기 (현재 사용하지 않음)
    @Suppress("UNUSED_VARIABLE")
    val hitWpx = (hit.right - hit.left).coerceAtLeast(0f)

    @Suppress("UNUSED_VARIABLE")
    val hitHpx = (hit.bottom - hit.top).coerceAtLeast(0f)


    // 길게 누른 상태 추적
    val isLongPressedState = remember { mutableStateOf(false) }

    // Used only by FeedGestureHandler; remember keeps it across recompositions and handler
    // restarts.
    val dragActiveState = remember { mutableStateOf(false) }


    // Created only when errorListener is non-null and keyed on it, so a new listener instance
    // restarts detection. One PinchZoomGesture object is built per start and reused by every
    // gesture loop iteration. It sits on the outer fillMaxSize Box, not the inner hit box.
    val pointerErr = errorListener?.let {
        Modifier.pointerInput(errorListener,block = remember(errorListener, haptics) {
            PointerInputEventHandler {
                val gesture = PinchZoomGesture(errorListener, haptics, isLongPressedState)
                // awaitEachGesture waits for all pointers to lift before starting the next
                // iteration.
                awaitEachGesture { with(gesture) { invoke() } }
            }
        })

    } ?: Modifier





    // With key Unit and State-object remember keys, the detector is normally installed once.
    // Turning enablePress off swaps in a plain Modifier, which removes the detector.
    val pointerSwipe = if (enablePress) Modifier.pointerInput(Unit, block = remember(swipeThreshold, curEventListener, curMarginTop) {
        PointerInputEventHandler {
            // Touch slop and minimum fling velocity are read once, when the detector is installed.
            val touchSlop = viewConfiguration.touchSlop
            val minimumFlingVelocity = viewConfiguration.minimumFlingVelocity
            awaitEachGesture {
                // State holders are passed instead of values so each fling check sees the latest
                // threshold, listener and top margin.
                detectPagerFling(swipeThreshold, touchSlop, curEventListener, curMarginTop, minimumFlingVelocity)
            }
        }
    }) else Modifier



    // 최신 값을 참조하도록 State 로 보관
    val ahState = rememberUpdatedState(ah)
    val onDoubleTapState = rememberUpdatedState(newValue = onDoubleTap)
    val onPressStartState = rememberUpdatedState(newValue = onPressStart)
    val onPressEndState = rememberUpdatedState(newValue = onPressEnd)
    val onDragStartState = rememberUpdatedState(newValue = onDragStart)
    val onDragEndState = rememberUpdatedState(newValue = onDragEnd)
    val onLongPressEndState = rememberUpdatedState(newValue = onLongPressEnd)
    val stateListenerState = rememberUpdatedState(newValue = stateListener)


    // 길게 누르기 감지
    val pointerLongPress = Modifier.pointerInput(
            enableLongPress,
            hasState, block = remember(
            enableLongPress, onDoubleTapState, hasState, stateListenerState, haptics, ahState,
            swipeEnabled, swipeThreshold, curRatio, curWidth, curHeight, curExpand, curExtra,
            curEventListener, onPressStartState, onDragEndState, onLongPressEndState, onPressEndState, onDragStartState
        ) {
            // The remembered block is rebuilt only when one of its keys changes. Because the State
            // keys keep their identity, in practice only enableLongPress, hasState or haptics
            // trigger a rebuild. The two mutable flags are shared by reference and are not keys.
            FeedGestureHandler(enableLongPress,hasState,onDoubleTapState,stateListenerState,
            haptics
            ,isLongPressedState
            ,dragActiveState,
            ahState,
            swipeEnabled, swipeThreshold,
            curRatio,curWidth,curHeight,curExpand,curExtra,
            curEventListener,
            onPressStartState,onDragEndState,onLongPressEndState,onPressEndState,onDragStartState
        )
        })


    Box(modifier.fillMaxSize().then(pointerErr)) {
        // 히트 영역 박스 (상단 여백 + 가운데 정렬 + FeedLayoutParam 크기)
        val box = Modifier
            .padding(top = with(LocalDensity.current) { ah.topMargin.toDp() })
            .align(Alignment.TopCenter)
            .width(with(LocalDensity.current) { ah.width.toDp() })
            .height(with(LocalDensity.current) { ah.height.toDp() })

        // This empty Box exists only as the hit target. Its sizes are pixel values converted to dp
        // with the current density, e.g. an ah.width of 1080 at density 3 gives 360.dp.
        Box(box.then(pointerSwipe).then(pointerLongPress)) {
        }

  }

}


// =============== 상수 ===============
private const val MAKE_SAME_N_PLUS_ONE_THRESHOLD = 0.5f

private const val GESTURE_CONTAINER_TAG = "FeedGestureContainer"
