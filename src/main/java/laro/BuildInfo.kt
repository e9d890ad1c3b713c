package laro

import android.graphics.Color
import lacp.BuildFlags

/**
 * Build facts read across the app, and parsing of the colour strings that come with server data.
 */
object BuildInfo {

    /** True for the debug build type; the build type is read once by [BuildFlags]. */
    @JvmStatic
    fun isDebug(): Boolean = BuildFlags.isDebug()

    /**
     * Parses a colour string such as "#RRGGBB" or "#AARRGGBB". A null, blank or malformed value
     * gives [defaultColor].
     */
    @JvmStatic
    fun parseColor(color: String?, defaultColor: Int): Int {
        if (color.isNullOrBlank()) {
            return defaultColor
        }
        return try {
            Color.parseColor(color.trim())
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }
}
