package app.swipe.anim

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.activity.compose.BackHandler
import app.compose2.debounceClick
import kert.AppTheme
import kotlinx.coroutines.delay

/**
 * 基础遮罩层 Composable 组件，提供统一的遮罩交互能力
 *
 * 该组件封装了统一的遮罩层行为，包括：
 * - 点击遮罩区域关闭
 * - 遮罩区域点击拦截控制
 * - 可配置的进入/退出动画
 * - 半透明遮罩背景渲染
 * - 灵活的内容对齐方式
 *
 * **遮罩点击逻辑**：
 * - `clickable=true`：点击遮罩关闭，并拦截点击
 * - `clickable=false, interceptTouches=false`：拦截点击，但不关闭
 * - `clickable=false, interceptTouches=true`：遮罩不处理点击
 *
 * @param isVisible 是否响应返回键关闭
 * @param clickable 点击遮罩区域是否关闭
 * @param interceptTouches clickable 为 false 时，为 true 则遮罩不处理点击
 * @param scrimAlpha 遮罩背景透明度，默认 0.45f
 * @param transitionType 动画类型，默认淡入淡出；重建时已显示则不再播放入场动画
 * @param exitTransitionType 退出动画类型，默认同 transitionType
 * @param contentAlignment 内容对齐位置
 * @param canDismiss 返回 true 时拦截关闭
 * @param onDismissAction 关闭且退出动画结束后调用的回调方法
 * @param onDismissComplete 开始关闭时调用的回调方法
 * @param statusBarPadding 是否添加状态栏内边距
 * @param onOutsideClick 点击遮罩区域时的回调
 * @param content 覆盖层内容的 Composable 构建器
 */

@Composable
fun BaseOverlay(
    isVisible: Boolean = true, // 是否响应返回键关闭
    clickable: Boolean = true, // 点击遮罩区域是否关闭,且拦截点击
    interceptTouches: Boolean = false, // clickable 为 false 时,为 true 则遮罩不处理点击
    scrimAlpha: Float = 0.45f, // 底部半透明遮罩
    transitionType: TransitionType = TransitionType.FADE, // 过渡动画类型
    exitTransitionType: TransitionType = transitionType, // 退出动画类型
    contentAlignment: Alignment = Alignment.Center, // 内容对齐位置
    /*
     * 判断是否拦截关闭
     * true，不关闭。
     * false，允许关闭。
     * */
    canDismiss: () -> Boolean = { false},
    onDismissAction: () -> Unit, // 关闭且退出动画结束后调用的回调方法
    onDismissComplete: () -> Unit = {}, // 开始关闭时调用的回调方法
    statusBarPadding: Boolean = false, // 是否添加状态栏内边距
    onOutsideClick: () -> Unit = {}, // 点击遮罩区域时的回调
    content: @Composable BoxScope.() -> Unit
) {

    // Starts false so the first frame is hidden and the enter animation can play. It is saved, so
    // after recreation it is already true and entry is skipped.
    val visible = rememberSaveable { mutableStateOf(false) }
    // Not saved across recreation; it blocks repeated dismissals while the exit animation runs.
    var isExiting by remember { mutableStateOf(false) }
    // 重建时已处于显示状态则跳过入场动画
    val enterTransitionType = if (remember { visible.value }) TransitionType.NONE else transitionType

    LaunchedEffect(Unit) { visible.value = true }
    val handleDismiss = {
        if (!canDismiss() && !isExiting) {
            isExiting = true
            onDismissComplete()
            visible.value = false
        }
    }
    LaunchedEffect(isExiting, visible.value) {
        if (isExiting && !visible.value) {
            // Fires onDismissAction 180 ms (200 - 20) after hiding starts, just before the 200 ms
            // exit animation ends. Keying on both values makes it run only once both have flipped.
            delay(ANIMATION_DURATION - 20L)
            onDismissAction()
        }
    }

    // isVisible gates only the back key, not scrim clicks.
    BackHandler { if (isVisible) handleDismiss() }

    val modifier = Modifier
        .fillMaxSize()
        .background(AppTheme.colors.scrim.copy(alpha = if (visible.value) scrimAlpha else 0f))
        .then(
            when {
                clickable -> Modifier.debounceClick { onOutsideClick(); handleDismiss() }
                // A handler that does not dismiss still consumes taps so they don't reach views below.
                !interceptTouches -> Modifier.debounceClick { onOutsideClick() }
                else -> Modifier
            }
        )
        .then(if (statusBarPadding) Modifier.statusBarsPadding() else Modifier)
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,

    ) {
        AnimatedVisibility(
            visible = visible.value,
            modifier = Modifier.align(contentAlignment),
            enter = when (enterTransitionType) {
                TransitionType.NONE -> fadeIn(tween(0))
                TransitionType.FADE -> fadeIn(tween(ANIMATION_DURATION))
                TransitionType.SLIDE_BOTTOM,
                TransitionType.SLIDE_BOTTOM_IN_FADE_OUT -> slideInVertically(tween(ANIMATION_DURATION)) { it }
            },
            exit = when (exitTransitionType) {
                TransitionType.NONE -> fadeOut(tween(0))
                TransitionType.FADE -> fadeOut(tween(ANIMATION_DURATION))
                TransitionType.SLIDE_BOTTOM -> slideOutVertically(tween(ANIMATION_DURATION)) { it }
                // Slides in but fades out.
                TransitionType.SLIDE_BOTTOM_IN_FADE_OUT -> fadeOut(tween(ANIMATION_DURATION))
            }
        ) {
            // 内容区域消费点击，避免触发遮罩关闭
            Box(
                modifier = Modifier
                    .debounceClick {}
                    .wrapContentHeight()
                    .wrapContentWidth(),
                contentAlignment = contentAlignment
            ) {
                content()
            }
        }
    }

}

/**
 * Milliseconds; the dismiss delay is derived from it.
 */
private const val ANIMATION_DURATION = 200
