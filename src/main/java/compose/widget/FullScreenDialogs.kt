/*
 * Shows caller content in a Compose Dialog and configures the dialog's platform window: gravity,
 * soft input mode, animations, dimming, status bar color and system bar icon appearance. Dismissal
 * first clears focus and then calls the caller's callback. The window is only reachable from
 * inside the dialog content, through the view parent, so all window settings are applied there in
 * a DisposableEffect keyed on that provider.
 */
package compose.widget

import android.view.Gravity
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import app.color.AppColorPalette

/**
 * @param dismissOnBackPress 是否允许用户点击系统返回按钮时关闭对话框。
 * @param dismissOnClickOutside 是否允许用户在点击对话框外部区域时关闭对话框。
 * @param decorFitsSystemWindows 设置系统布局会避让系统状态栏，false：屏幕内容镜像延申到系统状态栏下面，true：屏幕内容仅显示在系统状态栏下面
 * @param dimAmount 设置模糊背景程度，（0 为无模糊，1为全黑）
 * @param gravity [Gravity] 固定对话框效果 例如：`Gravity.CENTER`、`Gravity.NO_GRAVITY`(系统默认)、`Gravity.BOTTOM`....
 * @param fullScreen 是否全屏展示
 * @param transparentStatusBar 状态栏变透明
 * @param windowAnimations 动画设置
 * @param darkStatusBarIcons 状态栏图标是否为深色，null 保持窗口默认
 * @param lightNavigationBarIcons 导航栏图标是否为浅色，null 保持窗口默认
 * @param onDismissRequest 如果提供，在对话框想要被关闭的时候被调用，例如：当用户按下返回按钮，或者按下对话框之外的区域
 */
@Deprecated("非全局性质弹窗，建议使用BaseOverlay,否则会导致路由跳转页面时的预测性返回问题")
@Composable
fun FullScreenDialog(
    dismissOnBackPress: Boolean = true,
    dismissOnClickOutside: Boolean = true,
    decorFitsSystemWindows: Boolean = true,
    dimAmount: Float = 0.45f,
    transparentStatusBar: Boolean = true,
    fullScreen: Boolean = false,
    windowAnimations: Int = 0,
    onDismissRequest: () -> Unit = {},
    gravity: Int = Gravity.CENTER,
    softInputMode: Int? = null,
    darkStatusBarIcons: Boolean? = null,
    lightNavigationBarIcons: Boolean? = null,
    content: @Composable () -> Unit,
) {
    // Captured from the calling composition rather than the dialog's, so dismissal clears focus
    // held in the host screen.
    val focusManager = LocalFocusManager.current
    Dialog(
        onDismissRequest = {
            focusManager.clearFocus()
            onDismissRequest.invoke()
        },
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = decorFitsSystemWindows, //设置系统布局会避让系统状态栏
        )
    ) {
        // If the cast fails, provider is null and every window setting below is skipped; only the
        // content is shown.
        val provider = LocalView.current.parent as? DialogWindowProvider
        // Keyed only on provider, so changing gravity, dimAmount or the other parameters on
        // recomposition does not reapply them to the window.
        DisposableEffect(provider) {
            val window = provider?.window
            window?.setGravity(gravity)
            softInputMode?.let { window?.setSoftInputMode(it) }
            // Zero means no animation resource was given, so the window keeps its default
            // animations.
            if (windowAnimations != 0) {
                window?.setWindowAnimations(windowAnimations)
            }
            // In full screen mode dimAmount is ignored: dim is forced to 0 and the background is
            // made transparent.
            if (fullScreen) {
                if (window != null) {
                    // 不抢占焦点，且不拦截对话框区域外的触摸
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    )
                    window.setDimAmount(0f)
                    window.setBackgroundDrawableResource(android.R.color.transparent)
                }
            } else {
                window?.setDimAmount(dimAmount) // 设置模糊背景程度，（0 为无模糊，1为全黑）
            }
            if (transparentStatusBar && window != null) {
                window.statusBarColor = AppColorPalette.transparent.toArgb()
            }
            if (window != null) {
                val insetsController = WindowCompat.getInsetsController(window, window.decorView)
                // True makes the status bar appearance light, which gives dark icons.
                darkStatusBarIcons?.let { insetsController.isAppearanceLightStatusBars = it }
                // The controller flag describes the bar, not the icons, so it is negated: true for
                // light icons sets isAppearanceLightNavigationBars to false.
                lightNavigationBarIcons?.let { insetsController.isAppearanceLightNavigationBars = !it }
            }
            onDispose { }
        }
        content()
    }
}
