/*
 * Wraps pager content in a full-size box that shows a pull-to-refresh indicator. When enabled,
 * nested scroll events go to a PullToRefreshNestedScroll. That object shares this composable's
 * remembered holders for offset, rotation angle, internal refreshing flag and rotation job. The
 * indicator reads the offset and angle to slide, spin and fade in. When the caller's isRefreshing
 * goes from true to false, an effect waits briefly, cancels the job, zeroes the shared state,
 * reports 0 through onOffsetChanged and then calls onPullComplete.
 */
package compose.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.R

import androidx.compose.ui.graphics.ColorFilter.Companion.tint

import dimen.pxToDp

import drawable.CommonIcons

import screen.getStatusBarHeight

import kert.AppTheme

import kotlinx.coroutines.Job

/**
 * Custom PullToRefresh Container for HorizontalPager
 */
@Composable
fun PagerPullToRefreshContainer(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isRefreshing: Boolean,
    indicatorEnabled: Boolean = false,
    autoReset: Boolean = true,
    onRefresh: () -> Unit,
    onRefreshComplete: () -> Unit = {},
    pagerState: PagerState,
    pageIndex: Int = 0,
    onOffsetChanged: ((Float) -> Unit)? = null,
    resetOffset: Boolean = false,
    onPullComplete: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val density = LocalDensity.current
    val hapticFeedback = LocalHapticFeedback.current

    // The trigger distance is 44dp in pixels plus the status bar height, and falls back to 44dp
    // alone if that sum is not positive. For example, at density 3 with a 72px status bar it is
    // 132 + 72 = 204px.
    val triggerThresholdPx = with(density) { 44.dp.toPx() + getStatusBarHeight() }.takeIf { it > 0 } ?: with(density) { 44.dp.toPx() }
    
    val coroutineScope = rememberCoroutineScope()
    
    // These holders are remembered so they survive recomposition, and the same instances are
    // handed to the scroll listener so both sides see one state.
    val offsetY = remember { mutableFloatStateOf(0f) }
    val rotationAngle = remember { mutableFloatStateOf(0f) }
    val isInternalRefreshing = remember { mutableStateOf(false) }
    val rotationJob = remember { mutableStateOf<Job?>(null) }
    val hasTriggeredHaptic = remember { mutableStateOf(false) }
    
    // 监听 isRefreshing 从 true 变为 false，在动画结束后触发 onPullComplete
    LaunchedEffect(isRefreshing) {
        // Recording that a refresh was seen means the reset branch runs only after a real
        // true-to-false change, not when the first composition starts with false.
        if (isRefreshing) {
            isInternalRefreshing.value = true
        } else if (isInternalRefreshing.value) {
            // 等待外部刷新完成，给一个短暂延迟让动画完成
            kotlinx.coroutines.delay(300) // 给动画一些时间
            // LaunchedEffect restarts when its key changes, so if isRefreshing turns true again
            // within the 300 ms delay, this coroutine is cancelled and the reset below is skipped.
            rotationJob.value?.cancel()
            rotationJob.value = null
            offsetY.floatValue = 0f
            rotationAngle.floatValue = 0f
            onOffsetChanged?.invoke(0f)
            hasTriggeredHaptic.value = false
            isInternalRefreshing.value = false
            onPullComplete?.invoke()
        }
    }
    
    // This runs on first composition and on every change of resetOffset. A negative offset is
    // cleared even when resetOffset is false.
    LaunchedEffect(resetOffset) {
        // resetOffset 为 true 时，重置 offsetY
        if (offsetY.floatValue < 0 || resetOffset) {
            offsetY.floatValue = 0f
            rotationAngle.floatValue = 0f
            onOffsetChanged?.invoke(0f)
        }
    }
    
    // The listener is rebuilt only when enabled or isRefreshing changes. Its other arguments, such
    // as onRefresh and the threshold, keep the values they had at the last rebuild.
    val scrollListener = remember(enabled, isRefreshing) {
        PullToRefreshNestedScroll(
            refreshInProgress = isRefreshing,
            pullEnabled = enabled,
            onProgress = onOffsetChanged,
            threshold = triggerThresholdPx,
            pagerState = pagerState,
            haptic = hapticFeedback,
            pullOffset = offsetY,
            scope = coroutineScope,
            isRefreshing = isInternalRefreshing,
            onRefresh = onRefresh,
            refreshProgress = rotationAngle,
            refreshJob = rotationJob
        )
    }
    
    // The nested scroll hook is attached only when enabled, so a disabled container never feeds
    // pulls to the listener.
    val combinedModifier = remember(enabled, modifier, scrollListener) {
        if (enabled) {
            modifier
                .fillMaxSize()
                .nestedScroll(scrollListener)
        } else {
            modifier.fillMaxSize()
        }
    }
    
    Box(modifier = combinedModifier) {
        content()
        
        // The indicator exists in the composition only while the pull offset is positive.
        if (offsetY.floatValue > 0) {
            // The indicator is pinned under the status bar and starts 60dp above it, then moves
            // down with the pull. At density 3, a 120px pull gives 40dp - 60dp = -20dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .align(Alignment.TopCenter)
                    .offset(y = pxToDp(offsetY.floatValue) - 60.dp)
            ) {
                // The spin adds pull progress to the stored angle. A pull to half the threshold
                // gives 180° plus the angle from the listener.
                val currentRotation = if (triggerThresholdPx > 0) {
                    // 根据下拉距离计算旋转角度，下拉越远转得越快
                    val pullProgress = offsetY.floatValue / triggerThresholdPx
                    pullProgress * 360f + rotationAngle.floatValue
                } else {
                    rotationAngle.floatValue
                }
                
                val alphaProgress = if (triggerThresholdPx > 0) {
                    (offsetY.floatValue / triggerThresholdPx).coerceIn(0f, 1f)
                } else {
                    0f
                }
                // The indicator stays invisible up to 30% of the threshold, then fades linearly to
                // fully opaque at the threshold. Progress 0.65 gives (0.65 - 0.3) / 0.7 = 0.5.
                val alphaValue = if (alphaProgress <= 0.3f) 0f else ((alphaProgress - 0.3f) / 0.7f).coerceIn(0f, 1f)
                
                Row(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .alpha(alphaValue),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The loading icon is tinted with the theme content color and rotated by the
                    // computed spin.
                    Image(
                        painter = painterResource(
                            id = CommonIcons.commonLoadingIcon
                        ),
                        contentDescription = "Refreshing",
                        modifier = Modifier
                            .size(24.dp)
                            .rotate(currentRotation),
                        colorFilter = tint(AppTheme.colors.cont1)
                    )

                    Spacer(modifier = Modifier.width(8.dp))
                    // The label shares the icon's tint and sits 8dp to its right.
                    Text(
                        text = stringResource(R.string.common_pull_to_refresh),
                        color = AppTheme.colors.cont1,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
