/*
 * Controls the status bar's icon contrast, background color and visibility on an Activity window,
 * from composables or from plain code. Every composable entry point goes through
 * SetStatusBarStyle, which applies the style inside a DisposableEffect keyed on the style and
 * color. The Activity functions call applyStatusBarStyle directly. A luminance below 0.5 counts as
 * a dark background and selects light icons. applyStatusBarStyle shows the bar unless the style is
 * HIDDEN, then applies the style, and when aggressiveRefresh is set it requests new insets and a
 * redraw of the decor view.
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
 * 状态栏工具类
 * 提供设置状态栏样式和颜色的方法，支持动态适配
 */
object StatusBarUtils {
    
 /**
 * 设置状态栏样式
 * @param style 状态栏样式
 * @param statusBarColor 状态栏背景颜色，可选
 */
 @Composable
 fun SetStatusBarStyle(
 style: SystemBarAppearance,
 statusBarColor: Color? = null
 ) {
 val context = LocalContext.current
 val view = LocalView.current

 // Reapplies only when style or statusBarColor changes, not on every recomposition.
 DisposableEffect(style, statusBarColor) {
 // If the context is not an Activity, the cast yields null and nothing is applied.
 val activity = context as? Activity
 if (activity != null) {
 setStatusBarStyle(activity, style, statusBarColor)
 }
 // Nothing is reverted on dispose, so the last applied style stays on the window after this leaves
 // composition.
 onDispose { }
 }
 }

 /**
 * 设置透明状态栏
 * @param statusBarColor 可选的状态栏颜色，用于决定图标颜色
 *
 * 使用示例：
 * StatusBarUtils.SetTransparentStatusBar()
 * StatusBarUtils.SetTransparentStatusBar(Color.Blue)
 */
 @Composable
 fun SetTransparentStatusBar(statusBarColor: Color? = null) {
 // With TRANSPARENT the color only decides the icon contrast; the bar itself is set to
 // transparent.
 SetStatusBarStyle(SystemBarAppearance.TRANSPARENT, statusBarColor)
 }

 /**
 * 设置透明状态栏并根据背景决定图标颜色
 * 适用于应用启动或固定UI
 *
 * @param activity Activity实例
 * @param statusBarColor 可选的状态栏颜色，用于决定图标颜色
 *
 * 使用示例：
 * StatusBarUtils.setTransparentStatusBar(this)
 */
 fun setTransparentStatusBar(
 activity: Activity,
 statusBarColor: Color? = null
 ) {
 setStatusBarStyle(activity, SystemBarAppearance.TRANSPARENT, statusBarColor)
 }

 /**
 * 隐藏状态栏
 */
 @Composable
 fun HideStatusBar() {
 // 隐藏状态栏
 SetStatusBarStyle(SystemBarAppearance.HIDDEN)
 }

 /**
 * 设置状态栏为深色图标，适用于浅色背景
 */
 @Composable
 fun SetDarkStatusBar() {
 // 设置状态栏为深色图标，适用于浅色背景
 SetStatusBarStyle(SystemBarAppearance.DARK_CONTENT)
 }

 /**
 * 设置状态栏为浅色图标，适用于深色背景
 */
 @Composable
 fun SetLightStatusBar() {
 // 设置状态栏为浅色图标，适用于深色背景
 SetStatusBarStyle(SystemBarAppearance.LIGHT_CONTENT)
 }

 /**
 * 根据背景颜色自动设置状态栏样式
 * @param backgroundColor 背景颜色
 */
 @Composable
 fun SetStatusBarByBackground(backgroundColor: Color) {
 // 根据背景亮度自动选择状态栏颜色
 val isDarkBackground = backgroundColor.luminance() < 0.5f
 // Example: black has luminance 0, which gives LIGHT_CONTENT, while white has luminance 1, which
 // gives DARK_CONTENT; the color is also painted as the bar background.
 SetStatusBarStyle(if (isDarkBackground) SystemBarAppearance.LIGHT_CONTENT else SystemBarAppearance.DARK_CONTENT, backgroundColor)
 }

 /**
 * 在Activity中设置状态栏样式（非Compose环境）
 * 适用于应用启动或固定UI
 *
 * @param activity Activity实例
 * @param style 状态栏样式
 * @param statusBarColor 可选的状态栏颜色，用于决定图标颜色
 * @param aggressiveRefresh 是否启用激进刷新模式（默认true）
 *
 * 使用示例：
 * StatusBarUtils.setStatusBarStyle(this, SystemBarAppearance.DARK_CONTENT)
 * StatusBarUtils.setStatusBarStyle(this, SystemBarAppearance.LIGHT_CONTENT, Color.Blue)
 */
 fun setStatusBarStyle(
 activity: Activity,
 style: SystemBarAppearance,
 statusBarColor: Color? = null,
 aggressiveRefresh: Boolean = true
 ) {
 // aggressiveRefresh defaults to true here, so calls from SetStatusBarStyle always refresh the
 // insets.
 applyStatusBarStyle(activity, style, statusBarColor, aggressiveRefresh)
 }

 /**
 * 在Activity中根据背景颜色自动设置状态栏样式（非Compose环境）
 *
 * @param activity Activity实例
 * @param backgroundColor 背景颜色
 * @param aggressiveRefresh 是否启用激进刷新模式（默认true）
 *
 * 使用示例：
 * StatusBarUtils.setStatusBarByBackground(this, Color.Blue)
 */
 fun setStatusBarByBackground(
 activity: Activity,
 backgroundColor: Color,
 aggressiveRefresh: Boolean = true
 ) {
 // 根据背景亮度自动选择状态栏样式
 val isDarkBackground = backgroundColor.luminance() < 0.5f
 // Uses the same 0.5 threshold as the composable SetStatusBarByBackground.
 applyStatusBarStyle(
 activity,
 if (isDarkBackground) SystemBarAppearance.LIGHT_CONTENT else SystemBarAppearance.DARK_CONTENT,
 backgroundColor,
 aggressiveRefresh
 )
 }

 /**
 * 应用状态栏样式（核心实现）
 */
 private fun applyStatusBarStyle(
 activity: Activity,
 style: SystemBarAppearance,
 statusBarColor: Color?,
 aggressiveRefresh: Boolean
 ) {
 val window = activity.window
 // A null window leaves the controller null, so every later window and controller call does
 // nothing.
 val windowInsetsController = if (window != null) {
 WindowCompat.getInsetsController(window, window.decorView)
 } else {
 null
 }

 // Shows the bar first so that a bar hidden earlier reappears when switching to a visible style.
 if (style != SystemBarAppearance.HIDDEN) windowInsetsController?.show(WindowInsetsCompat.Type.statusBars())
 when (style) {
 SystemBarAppearance.DARK_CONTENT -> {
 // 设置状态栏图标为深色（适用于亮色背景）
 windowInsetsController?.isAppearanceLightStatusBars = true
 // A null color leaves the window's current bar color unchanged; only the icons change.
 if (statusBarColor != null) {
 window?.statusBarColor = statusBarColor.toArgb()
 }
 }
 SystemBarAppearance.LIGHT_CONTENT -> {
 // 设置状态栏图标为浅色（适用于深色背景）
 windowInsetsController?.isAppearanceLightStatusBars = false
 if (statusBarColor != null) {
 window?.statusBarColor = statusBarColor.toArgb()
 }
 }
 SystemBarAppearance.TRANSPARENT -> {
 // 设置状态栏为透明
 window?.statusBarColor = AppPalette.transparent.toArgb()
 // 根据背景亮度自动设置图标颜色
 val isDarkBackground = statusBarColor != null && statusBarColor.luminance() < 0.5f
 windowInsetsController?.isAppearanceLightStatusBars = !isDarkBackground
 }
 // Hiding leaves the bar color and icon appearance as they were.
 SystemBarAppearance.HIDDEN -> {
 // 隐藏状态栏
 windowInsetsController?.hide(WindowInsetsCompat.Type.statusBars())
 }
 }

 // 手动触发状态栏重新计算（如果启用激进刷新）
 if (aggressiveRefresh) {
 // 触发 insets 重新计算
 window?.decorView?.requestApplyInsets()

 // 强制重绘窗口以确保状态栏更新
 window?.decorView?.invalidate()
 }
 }
}
