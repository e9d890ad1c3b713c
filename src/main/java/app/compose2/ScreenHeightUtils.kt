/*
 * A composable side effect that reports the window container width and height and the status bar
 * and navigation bar heights, all in pixels, to onHeightChange. The status bar height comes from
 * Compose insets first, then from the root view's framework insets, and otherwise from the last
 * positive value kept in remembered state. The callback fires directly during the first
 * composition. After that it fires from a LaunchedEffect keyed on all four values, and two
 * remembered flags stop the first values being reported twice.
 */
package app.compose2

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * 获取并监控屏幕可护可用高度的 Composable 副作用
 */
@Composable
fun MonitorScreenHeight(onHeightChange: (screenWidth: Int, screenHeight: Int, statusBarHeight: Int, navBarHeight: Int) -> Unit) {
    // 获取状态栏高度（Dp单位转像素）
    val statusBarInsets = WindowInsets.statusBars
    // 获取导航栏高度（Dp单位转像素）
    val navBarInsets = WindowInsets.navigationBars

    // Used to turn inset sizes into pixels through getTop and getBottom.
    val density = LocalDensity.current
    // 获取屏幕实际高度（像素）
    val view = LocalView.current
    val windowInfo = LocalWindowInfo.current
    val screenWidth = windowInfo.containerSize.width
    val screenHeight = windowInfo.containerSize.height

    // 转换insets为像素高度
    val calculatedStatusBarHeight = statusBarInsets.getTop(density)

    // 缓存状态栏高度，避免在状态栏暂时隐藏时突然变成 0
    var cachedStatusBarHeight by remember {
        // Starts at 0, so the reported height stays 0 until some source gives a positive value.
        mutableIntStateOf(0)
    }

    // 通过根视图的 WindowInsets 获取状态栏高度
    val rootWindowInsets = ViewCompat.getRootWindowInsets(view)
    // A null root insets object gives 0, which lets the when below fall through to the cache.
    val frameworkStatusBarHeight = if (rootWindowInsets != null) {
        val statusBarsInsets = rootWindowInsets.getInsets(
            WindowInsetsCompat.Type.statusBars()
        )
        statusBarsInsets?.top ?: 0
    } else {
        0
    }

    // Example: if both live sources read 0 while the bar is hidden and the cache holds 63, the
    // reported height is 63.
    val statusBarHeight = when {
        calculatedStatusBarHeight > 0 -> calculatedStatusBarHeight
        frameworkStatusBarHeight > 0 -> frameworkStatusBarHeight
        else -> cachedStatusBarHeight
    }

    // Only positive heights are cached, so a hidden bar never overwrites the last real value with
    // 0.
    if (statusBarHeight > 0 && statusBarHeight != cachedStatusBarHeight) {
        cachedStatusBarHeight = statusBarHeight
    }

    val navBarHeight = navBarInsets.getBottom(density)

    // 记录是否为首次调用
    var isFirstCall by remember { mutableStateOf(true) }
    // 记录效果是否为首次执行（首次的值已在组合中通知过）
    var isFirstEffect by remember { mutableStateOf(true) }

    // 首次执行时立即通知
    if (isFirstCall) {
        // Runs synchronously in the first composition, before any effect starts.
        onHeightChange(screenWidth, screenHeight, statusBarHeight, navBarHeight)
        isFirstCall = false
    }

    // 监听屏幕、状态栏或导航栏高度变化
    LaunchedEffect(screenWidth, screenHeight, statusBarHeight, navBarHeight) {
        // 首次通知之后的变化才触发回调
        if (isFirstEffect) {
            // The first effect run has the same values already reported in composition, so it is
            // skipped; any later key change restarts the effect and reports.
            isFirstEffect = false
        } else {
            onHeightChange(screenWidth, screenHeight, statusBarHeight, navBarHeight)
        }
    }
}
