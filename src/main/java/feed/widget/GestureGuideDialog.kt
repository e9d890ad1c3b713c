/*
 * Shows a full-screen gesture tutorial over the feed, choosing between an upward-swipe lesson and
 * a left/right tap lesson from guideType. For the swipe case, a pointer-input handler on the
 * gradient background adds up upward finger movement and calls onSlideComplete once it reaches 60
 * dp, while SlideGuideContent plays a hand animation with a caption. For the tap case,
 * TapGuideContent splits the area into a narrow left zone and a wide right zone. A remembered
 * showTapImages flag decides which zone is clickable and drawn, and the same flag drives the
 * animation's direction enum. Values from layoutParam either place the tap area over the card
 * picture or pad the swipe area from the bottom.
 */
package feed.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import analytics.AppLogEventBuilder

import app.swipe.anim.TransitionType

import app.rive.Fit
import app.rive.Result
import app.rive.Rive
import app.rive.RiveFileSource
import app.rive.RivePointerInputMode
import app.rive.ViewModelSource
import app.rive.rememberArtboard
import app.rive.rememberRiveFile
import app.rive.rememberViewModelInstance

import app.compose2.debounceClick

import com.callelor.moment.common.BaseApplication
import com.callelor.moment.home.R

import kotlinx.coroutines.coroutineScope

import lacp.LogUtils

import app.model2.FeedLayoutParam
import app.model2.GestureType

import navigation.overlay.BaseOverlayEx

import rive.ui.LocalRiveWorker
import rive.ui.SafeRiveAnimation
import rive.ui.safeSetBooleanState

import app.deeplink.DensityUtils

import kert.AppTheme

/**
 * Log tag used by both error paths of the swipe animation in SlideGuideContent.
 */
private const val TAG = "GestureGuideDialog"

/**
 * 全屏引导弹窗（SwipeUp / TapStoryImage）。
 *
 * SwipeUp：Rive 手指上划动画，向上拖动达到 60dp 后触发 onSlideComplete。
 * TapStoryImage：左右两个点击区域（宽度比 1:4），分别触发 onPreClick / onNextClick。
 *
 * @param layoutParam 当前卡片布局数据，用于计算引导区域的位置与底部间距，可为空
 */
@Composable
fun GestureGuideDialog(
    layoutParam: FeedLayoutParam?,
    guideType: GestureType,
    currentPage: String,
    onSlideComplete: (() -> Unit)? = null,
    onPreClick: (() -> Unit)? = null,
    onNextClick: (() -> Unit)? = null,
) {
    val density = LocalDensity.current
    // Pointer deltas arrive in pixels, so the 60 dp threshold is converted with the current
    // density; at density 3 it becomes 180 px.
    val deltaYPx = with(density) { 60.dp.toPx() }

    // 引导类型或页面变化时触发
    LaunchedEffect(guideType, currentPage) {
    }

    // The overlay gets dismissible = false, a no-op onDismissAction and a zero scrim alpha; the
    // visible backdrop comes from the gradient Box below instead.
    BaseOverlayEx(
        dismissible = false,
        visible = false,
        fullScreen = true,
        scrimAlpha = 0f,
        transition = TransitionType.FADE,
        onDismissAction = {},
    ) {
        // Padding comes before background and pointerInput in this chain, so the navigation bar
        // inset plus 49 dp at the bottom get neither the gradient nor any gesture handling.
        Box(
            modifier = Modifier
                .navigationBarsPadding()
                .padding(bottom = 49.dp)
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            AppTheme.colors.overlayGradientStart,
                            AppTheme.colors.overlayGradientEnd
                        )
                    )
                )
                .then(
                    when (guideType) {
                        // Keyed on Unit, so this handler keeps running across recompositions
                        // instead of restarting, and it reads the deltaYPx and onSlideComplete it
                        // captured when it started.
                        GestureType.SLIDE -> Modifier.pointerInput(Unit) {
                            // 过滤小于触摸阈值的微小位移，避免手指抖动或轻微触碰被误判为上划。
                            val tapSlopPx = viewConfiguration.touchSlop
                            coroutineScope {
                                // awaitEachGesture runs this block once per touch, so dragStarted
                                // and totalDragY start from zero for every new gesture.
                                awaitEachGesture {
                                    // requireUnconsumed = false still reacts when a child has
                                    // already consumed the down; consuming it afterwards marks the
                                    // press as handled for other consumption-aware handlers.
                                    val down = awaitFirstDown(requireUnconsumed = false)
                                    val pointerId = down.id
                                    var dragStarted = false
                                    var totalDragY = 0f
                                    down.consume()
                                    do {
                                        val event = awaitPointerEvent()
                                        // Only the first finger is tracked; if its id is missing
                                        // from an event, the gesture ends without completing.
                                        val change = event.changes.find { it.id == pointerId } ?: break
                                        val dragAmount = change.positionChange()
                                        // Lifting the finger before the threshold ends the
                                        // gesture, and the accumulated distance is discarded.
                                        if (!change.pressed) {
                                            break
                                        }
                                        // Before a drag has started, each event's own delta must
                                        // exceed twice the touch slop. With an 8 px slop, a step
                                        // of (3, -10) has length about 10.4 px, under 16, so it is
                                        // skipped. The check is per step rather than cumulative,
                                        // and once dragStarted is true, every step counts.
                                        if (!dragStarted && kotlin.math.hypot(dragAmount.x, dragAmount.y) <= tapSlopPx * 2) {
                                            continue
                                        }
                                        val dY = dragAmount.y
                                        // 判断拖动的方向是否向上
                                        if (dY < 0) {
                                            // Subtracting a negative dY adds its size: a step of
                                            // -25 px raises totalDragY by 25.
                                            totalDragY -= dY
                                            dragStarted = true
                                            change.consume()
                                            when {
                                                // With deltaYPx at 180 px, steps of -70, -60 and -55
                                                // give totals of 70, 130 and 185; the third crosses
                                                // the threshold, so the callback fires once for this
                                                // gesture.
                                                totalDragY >= deltaYPx -> {
                                                    // 上滑完成
                                                    onSlideComplete?.invoke()
                                                    // After the break, awaitEachGesture waits for all
                                                    // pointers to lift, so another completion needs a
                                                    // new touch.
                                                    break // 触发后退出拖动监听
                                                }
                                            }
                                        } else {
                                            // Any step with dY >= 0 past the slop check ends the
                                            // gesture, including a purely sideways one such as
                                            // (20, 0).
                                            break
                                        }
                                    } while (true)
                                }
                            }
                        }
                        GestureType.TAP -> Modifier.debounceClick(onClick = {})
                        else -> Modifier.debounceClick(onClick = {})
                    }
                ),
        ) {
            when (guideType) {
                GestureType.SLIDE -> {
                    // Recomputed only when layoutParam changes; topMargin and navBarHeight are
                    // added as pixels and then converted, e.g. 120 + 48 px at density 3 gives 56
                    // dp.
                    val bottomPadding = remember(layoutParam) {
                        if (layoutParam != null) {
                            with(density) {
                                (layoutParam.topMargin + layoutParam.navBarHeight).toDp()
                            }
                        } else {
                            0.dp
                        }
                    }
                    // The bottom padding shrinks this box, and SlideGuideContent centres itself
                    // vertically in what remains, so a larger bottomPadding moves the animation
                    // up.
                    Box(
                        modifier = Modifier.padding(bottom = bottomPadding).fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        SlideGuideContent(Modifier)
                    }
                }

                GestureType.TAP -> {
                    Box(
                        modifier = if (layoutParam != null) {
                            Modifier
                                .padding(top = layoutParam.topMargin.dp)
                                .padding(top = layoutParam.picExtraTopMargin.dp)
                                .height(DensityUtils.getPx2dp(layoutParam.picHeight).dp)
                                .fillMaxWidth()
                        } else {
                            Modifier.fillMaxSize()
                        },
                        contentAlignment = Alignment.TopStart
                    ) {
                        TapGuideContent(Modifier, currentPage, onPreClick, onNextClick)
                    }
                }

                else -> {
                }
            }
        }
    }
}

/**
 * SwipeUp 引导内容：Rive 手指动画 + 文字提示（竖直居中）。
 */
@Composable
private fun BoxScope.SlideGuideContent(modifier: Modifier) {
    // 竖直居中
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(360.dp)
            .align(Alignment.Center),
        contentAlignment = Alignment.TopStart
    ) {
        // requiredSize ignores the incoming constraints, so the animation stays 360 dp square and
        // centred even when the parent is narrower. onCreated sets the boolean input "active" in
        // "state machine" to true once the view exists.
        SafeRiveAnimation(
            modifier = Modifier
                .align(Alignment.Center)
                .requiredSize(360.dp, 360.dp),
            resource = R.raw.slide_hand_gesture,
            stateMachineName = "state machine",
            onError = { error ->
                LogUtils.e(TAG, "Slide gesture animation failed: ${error.message}")
                try {
                    // Reporting has its own try, so a failure while building or sending the event
                    // is only logged and is not thrown out of onError; a null message is reported
                    // as "unknown".
                    val event = AppLogEventBuilder.create("rive_animation_error")
                    event.put("error_type", "rive_slide_gesture")
                    event.put("error_message", error.message ?: "unknown")
                    // A fixed page value is used because this function receives no currentPage.
                    event.put("current_page", "gesture_guide")
                    event.report()
                } catch (e: Exception) {
                    LogUtils.e(TAG, "Failed to track animation error: ${e.message}")
                }
            },
            onCreated = { view ->
                view.safeSetBooleanState(
                    "state machine",
                    "active",
                    true
                )
            }
        )
        // Bottom-aligned in the same 360 dp box that the centred animation fills, so the caption
        // overlaps the animation's lower edge rather than sitting below it.
        Text(
            text = stringResource(R.string.home_gesture_swipe_up),
            modifier = Modifier
                .padding(horizontal = 48.dp)
                .align(Alignment.BottomCenter),
            fontSize = 17.sp,
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.W500,
        )
    }
}

/**
 * TapStoryImage 引导内容：左侧点击区域（上一张） + 右侧点击区域（下一张），宽度比 1:4，
 * 上层叠加 Rive 手势动画。
 */
@Composable
private fun BoxScope.TapGuideContent(
    modifier: Modifier,
    currentPage: String, // 当前页面标识（用于埋点）
    onPreClick: (() -> Unit)? = null, // 点击左侧时回调
    onNextClick: (() -> Unit)? = null, // 点击右侧时回调
) {
    // true 时展示右侧引导；点击右侧后切换为左侧引导
    var showTapImages by remember { mutableStateOf(!false) }

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // The caller's modifier goes on the Row, and the weights 1f and 4f split its width, e.g.
        // 80 dp and 320 dp on a 400 dp screen.
        Row(modifier = modifier.fillMaxSize()) {
            val screenWidthDp = LocalConfiguration.current.screenWidthDp
            // Holds 5% of the screen width in dp units (20 for a 400 dp screen) and is later
            // applied with .dp as a rightward offset for both icons and captions.
            val marginPx = 0.05f * screenWidthDp
            // 左侧点击区域（占 1/5 宽度）
            ConstraintLayout(
                modifier = Modifier
                    .weight(1f)
                    .debounceClick(enabled = !showTapImages) {
                        // This zone is enabled only while showTapImages is false, i.e. after the
                        // right zone was tapped. Tapping it fires onPreClick and logs
                        // tap_pre_image but leaves the flag unchanged, so the left prompt stays
                        // up.
                        onPreClick?.invoke()
                        val event = AppLogEventBuilder.create("guide_click")
                        event.put("current_page", currentPage)
                        event.put("guide_name", "tap")
                        event.put("click_name", "tap_pre_image")
                        event.report()
                    }
                    .fillMaxHeight()
            ) {
                if (!showTapImages) {
                    // One reference pair per zone: the icon is centred in the zone and the caption
                    // hangs under it.
                    val (text, image) = createRefs()
                    Text(
                        modifier = Modifier.Companion.constrainAs(
                            text,
                        ) {
                            // The caption's top is tied to the icon's bottom; both get the same
                            // offset after constraining, so the caption stays centred under the
                            // icon.
                            top.linkTo(image.bottom)
                            centerHorizontallyTo(image)
                        }.offset(x = marginPx.dp),
                        text = stringResource(R.string.home_gesture_tap_left),
                        fontSize = 18.sp,
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.W600,
                    )
                    Image(
                        modifier = Modifier.Companion
                            .constrainAs(image) {
                                // Centring on the parent places the icon in the middle of this
                                // 1/5-width zone before the offset is added.
                                centerTo(parent)
                            }
                            .offset(x = marginPx.dp)
                            .size(72.dp),
                        painter = painterResource(R.drawable.home_icon_guide_pre),
                        contentDescription = null,
                        contentScale = ContentScale.Fit
                    )
                }
            }
            // 右侧点击区域（占 4/5 宽度）
            ConstraintLayout(
                modifier = Modifier
                    .weight(4f)
                    .debounceClick(enabled = showTapImages) {
                        // The callback runs before the flag flips, so onNextClick still sees the
                        // right-hand phase.
                        onNextClick?.invoke()
                        // Clearing the flag disables this zone, enables the left one, swaps the
                        // visible prompt, and restarts the LaunchedEffect below so the animation
                        // direction becomes "left". The flag uses plain remember, so it is not
                        // restored after recreation, while currentAsset is saveable.
                        showTapImages = false
                        val event = AppLogEventBuilder.create("guide_click")
                        event.put("current_page", currentPage)
                        event.put("guide_name", "tap")
                        event.put("click_name", "tap_next_image")
                        event.report()
                    }
                    .fillMaxHeight()
            ) {
                // The right prompt is drawn only in the first phase, mirroring the left zone's
                // !showTapImages check.
                if (showTapImages) {
                    val (text, image) = createRefs()
                    Text(
                        modifier = Modifier.Companion.constrainAs(
                            text,
                        ) {
                            top.linkTo(image.bottom)
                            centerHorizontallyTo(image)
                        }.offset(x = marginPx.dp),
                        text = stringResource(R.string.home_gesture_tap_right),
                        fontSize = 18.sp,
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.W600,
                    )
                    Image(
                        modifier = Modifier.Companion
                            .constrainAs(image) {
                                centerTo(parent)
                            }
                            .offset(x = marginPx.dp)
                            .size(72.dp),
                        painter = painterResource(R.drawable.home_icon_guide_next),
                        contentDescription = null,
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
        // Rive 手势动画（仅在提供了 Rive worker 时展示）
        key(R.raw.tap_hand_gesture_guide) {
            // When no worker is provided, the animation is skipped entirely and the tap zones
            // still work on their own.
            val riveWorker = LocalRiveWorker.current
            if (riveWorker != null) {
                // The file loads through the worker, and only a Result.Success renders; any other
                // result draws nothing.
                val riveFile = rememberRiveFile(
                    RiveFileSource.RawRes(
                        R.raw.tap_hand_gesture_guide,
                        BaseApplication.getInstance().resources
                    ),
                    riveWorker
                )
                if (riveFile is Result.Success) {
                    // The instance comes from the default instance of the named view model and is
                    // later written by the LaunchedEffect.
                    val viewModelInstance = rememberViewModelInstance(
                        riveFile.value,
                        ViewModelSource.Named("viewmodel direction").defaultInstance()
                    )
                    // Never reassigned in this function; its value is passed as the artboard name
                    // to rememberArtboard.
                    var currentAsset by rememberSaveable { mutableStateOf("left+right") }
                    val artboard = rememberArtboard(riveFile.value, currentAsset)
                    // 根据当前展示的引导切换动画方向
                    LaunchedEffect(showTapImages) {
                        // true (right prompt shown) maps to the "right" enum value and false maps
                        // to "left". Each change of showTapImages sets it again.
                        viewModelInstance.setEnum("direction", if (showTapImages) "right" else "left")
                    }
                    // Drawn after the Row, so it sits on top of the zones; PassThrough lets
                    // pointer events reach the clickable zones beneath, and Fit.Fill stretches the
                    // artboard to the full box.
                    Rive(
                        riveFile.value,
                        Modifier.fillMaxSize(),
                        artboard = artboard,
                        viewModelInstance = viewModelInstance,
                        fit = Fit.Fill,
                        pointerInputMode = RivePointerInputMode.PassThrough,
                    )
                }
            }
        }
    }
}
