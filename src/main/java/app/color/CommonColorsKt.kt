/*
 * Parses color strings into Compose colors, returning a fallback on blank or unparsable input, and
 * wraps a color as a tint filter.
 */
package app.color

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import lacp.AppLogger

private const val TAG = "CommonColors"

/** 安全解析颜色字符串：为空、空白或解析失败时返回 fallback */
fun String?.safeParse(fallback: Color = Color.White): Color = this?.takeIf { it.isNotBlank() }?.let {
    try {
        Color(android.graphics.Color.parseColor(it))
    } catch (e: Throwable) {
        // Any throwable from parsing is logged before the fallback is returned.
        AppLogger.getLogWTF(e)
        fallback
    }
} ?: fallback

fun Color.tint() = ColorFilter.tint(this)
