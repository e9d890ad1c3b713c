package screen

import android.content.res.Resources

/**
 * Height of the system status bar in pixels, as the platform's "status_bar_height" dimension
 * gives it; 0 when the platform declares none.
 */
fun getStatusBarHeight(): Int {
    val resources = Resources.getSystem()
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}
