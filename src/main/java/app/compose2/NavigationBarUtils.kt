/*
 * Applies a navigation-bar look to an Activity's window: icon contrast, bar colour, transparency
 * or hiding. The Composable entry points run a DisposableEffect that casts the current context to
 * an Activity and calls the same imperative path as the Activity-taking functions, so every route
 * ends in applyNavigationBarStyle. The background-based variants pick dark or light icons from the
 * colour's luminance with a 0.5 threshold. Because onDispose does nothing, the last applied style
 * stays on the window after the composable leaves, until another call replaces it.
 */
package app.compose2

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import app.color.AppPalette

/**
 * 底部导航栏样式工具类
 *
 * 提供导航栏样式的持久化控制能力，样式在 Composable 存活期间保持。
 *
 * ## 功能特性
 * - 持久化导航栏样式（在 Composable 生命周期内保持）
 * - 支持亮色/暗色内容切换
 * - 根据背景色调整图标颜色
 *
 * ## 使用示例
 * ```kotlin
 * // 样式1：隐藏导航栏
 * NavigationBarUtils.HideNavigationBar()
 *
 * // 样式2：深色内容（图标）
 * NavigationBarUtils.SetDarkNavigationBar()
 *
 * // 样式3：浅色内容（图标）
 * NavigationBarUtils.SetLightNavigationBar()
 *
 * // 样式4：根据背景色调整图标颜色
 * NavigationBarUtils.SetNavigationBarByBackground(currentBackground)
 *
 * // 样式5：透明导航栏
 * NavigationBarUtils.SetTransparentNavigationBar(color)
 * ```
 */
object NavigationBarUtils {

    /**
     * 隐藏导航栏
     *
     * 在 Composable 生命周期内保持隐藏状态。
     */
    @Composable
    fun HideNavigationBar() {
        SetNavigationBarStyle(NavigationBarStyle.HIDDEN)
    }

    /**
     * 设置深色导航栏内容（深色图标）
     *
     * 用于浅色背景，图标显示为深色。
     */
    @Composable
    fun SetDarkNavigationBar() {
        SetNavigationBarStyle(NavigationBarStyle.DARK_CONTENT)
    }

    /**
     * 设置浅色导航栏内容（浅色图标）
     *
     * 用于深色背景，图标显示为浅色。
     */
    @Composable
    fun SetLightNavigationBar() {
        SetNavigationBarStyle(NavigationBarStyle.LIGHT_CONTENT)
    }

    @Composable
    fun SetNavigationBarByBackground(backgroundColor: Color) {
        // 根据背景色自动调整导航栏内容颜色
        val style = if (backgroundColor.luminance() < 0.5f) {
            NavigationBarStyle.LIGHT_CONTENT
        } else {
            NavigationBarStyle.DARK_CONTENT
        }
        SetNavigationBarStyle(style, backgroundColor)
    }

    @Composable
    fun SetTransparentNavigationBar(foregroundColor: Color? = null) {
        // The foreground colour goes into the backgroundColor slot; for TRANSPARENT it only
        // decides icon contrast, because the bar itself is always painted transparent.
        SetNavigationBarStyle(NavigationBarStyle.TRANSPARENT, foregroundColor)
    }

    @Composable
    fun SetNavigationBarStyle(
        style: NavigationBarStyle,
        backgroundColor: Color? = null
    ) {
        val context = LocalContext.current
        val view = LocalView.current

        // Keyed on style and colour, so the effect runs again and reapplies the style whenever
        // either value changes.
        DisposableEffect(style, backgroundColor) {
            // If the context is not itself an Activity, for example a ContextWrapper, the cast
            // yields null and nothing is applied, with no error.
            val activity = context as? Activity
            if (activity != null) {
                setNavigationBarStyle(activity, style, backgroundColor)
            }
            onDispose {
                // 不执行清理，导航栏样式在 Composable 存活期间保持有效
            }
        }
    }

    fun setNavigationBarStyle(
        activity: Activity,
        style: NavigationBarStyle,
        backgroundColor: Color? = null,
        applyImmediately: Boolean = true
    ) {
        // The Activity-based calls apply insets immediately by default, while the Composable path
        // always passes true.
        applyNavigationBarStyle(activity, style, backgroundColor, applyImmediately)
    }

    fun setNavigationBarByBackground(
        activity: Activity,
        backgroundColor: Color,
        applyImmediately: Boolean = true
    ) {
        // Uses the same luminance rule as the Composable variant, so both paths choose the same
        // style for a given colour.
        val style = if (backgroundColor.luminance() < 0.5f) {
            NavigationBarStyle.LIGHT_CONTENT
        } else {
            NavigationBarStyle.DARK_CONTENT
        }
        applyNavigationBarStyle(activity, style, backgroundColor, applyImmediately)
    }

    fun setTransparentNavigationBar(activity: Activity, foregroundColor: Color? = null) {
        setNavigationBarStyle(activity, NavigationBarStyle.TRANSPARENT, foregroundColor)
    }

    private fun applyNavigationBarStyle(
        activity: Activity,
        style: NavigationBarStyle,
        backgroundColor: Color?,
        applyImmediately: Boolean
    ) {
        val window = activity.window

        // If the Activity has no window yet, the controller is null and every step below is
        // skipped.
        val insetsController = window?.let {
            WindowCompat.getInsetsController(it, it.decorView)
        }

        when (style) {
            NavigationBarStyle.DARK_CONTENT -> {
                insetsController?.let { ctrl ->
                    ctrl.isAppearanceLightNavigationBars = true
                    ctrl.show(WindowInsetsCompat.Type.navigationBars())
                }
                // With a null colour, the window keeps whatever navigation bar colour it already
                // had.
                backgroundColor?.let { color ->
                    window?.navigationBarColor = color.toArgb()
                }
            }
            NavigationBarStyle.LIGHT_CONTENT -> {
                insetsController?.let { ctrl ->
                    ctrl.isAppearanceLightNavigationBars = false
                    ctrl.show(WindowInsetsCompat.Type.navigationBars())
                }
                backgroundColor?.let { color ->
                    window?.navigationBarColor = color.toArgb()
                }
            }
            NavigationBarStyle.TRANSPARENT -> {
                // Example: a foreground colour with luminance 0.1 is judged dark, so the flag
                // below becomes false and the icons are light.
                window?.navigationBarColor = AppPalette.transparent.toArgb()
                // A null color counts as false, so the light-bars flag is set to true.
                val isDarkBackground = backgroundColor?.luminance()?.let { it < 0.5f } ?: false
                insetsController?.let { ctrl ->
                    ctrl.isAppearanceLightNavigationBars = !isDarkBackground
                    ctrl.show(WindowInsetsCompat.Type.navigationBars())
                }
            }
            // This only hides the bar and leaves its colour and icon appearance unchanged; every
            // other style calls show, so a later call brings the bar back.
            NavigationBarStyle.HIDDEN -> {
                insetsController?.let { ctrl ->
                    ctrl.hide(WindowInsetsCompat.Type.navigationBars())
                }
            }
        }

        // Asks the decor view to dispatch insets again and redraw, so layouts that depend on the
        // bar's visibility or size pick up the change.
        if (applyImmediately) {
            window?.decorView?.requestApplyInsets()
            window?.decorView?.invalidate()
        }
    }
}
