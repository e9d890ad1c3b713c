/*
 * Keeps one composable lambda that draws the enable overlay with an empty file list, the INIT
 * route and callbacks that do nothing.
 */
package selroto.album.widget

import androidx.compose.runtime.Composable
import app.gallery.MediaStoreFile
import apptheme.AppThemeScreenScope
import mjor.EntryPoint

object OnThisDaySingletons {
    // Overlay with no items, the initial state and no-op callbacks
    private val enableOverlay: @Composable AppThemeScreenScope.() -> Unit = {
        OnThisDayEnableOverlay(
            emptyList<MediaStoreFile>(),
            EntryPoint.INIT.route,
            {},
            {}
        )
    }

    /**
     * The getter returns the same stored lambda on every read.
     */
    @JvmStatic
    internal val enableOverlayContent get() = enableOverlay
}
