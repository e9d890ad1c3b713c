/*
 * Shows a full-screen dialog filled with a theme colour while visible is true, and raises the
 * activity window to full brightness for that time. A remembered float state carries the earlier
 * brightness between the two helpers: maximizeScreenBrightness saves the current value and then
 * overrides it, and restoreScreenBrightness writes the saved value back. The composable calls the
 * helpers from effects keyed on visible.
 */
package camera.flashdialog

import android.app.Activity
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.activity.compose.LocalActivity
import compose.widget.FullScreenDialog
import kert.AppTheme

@Composable
internal fun FrontFlashDialog(visible: Boolean) {
    val activity = LocalActivity.current
    // Window brightness saved before the flash took over; -1 until captured
    val brightness = remember { mutableFloatStateOf(-1f) }
    // This runs again on each change of visible. A first composition with visible false also calls
    // restore, and because -1 is the saved value, that call clears the override.
    LaunchedEffect(visible) {
        if (visible) maximizeScreenBrightness(activity, brightness)
        else restoreScreenBrightness(activity, brightness)
    }
    // Leaving composition while visible restores the saved brightness.
    DisposableEffect(visible) { onDispose { if (visible) restoreScreenBrightness(activity, brightness) } }
    if (visible) FullScreenDialog(dismissOnClickOutside = false) {
        Box(Modifier.fillMaxSize().background(AppTheme.colors.renderOwnerContent))
    }
}

internal fun maximizeScreenBrightness(activity: Activity?, brightness: MutableFloatState) {
    activity?.window?.let { window ->
        window.attributes?.let { lp ->
            brightness.floatValue = lp.screenBrightness
            lp.screenBrightness = 1.0f
            window.attributes = lp
        }
    }
}

internal fun restoreScreenBrightness(activity: Activity?, brightness: MutableFloatState) {
    activity?.window?.let { window ->
        window.attributes?.let { lp ->
            lp.screenBrightness = if (brightness.floatValue > 0) brightness.floatValue else WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            window.attributes = lp
        }
    }

}
