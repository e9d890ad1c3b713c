/*
 * Maps a wire string to a WebViewStatus, ignoring case and surrounding whitespace; null or
 * unmatched input gives null.
 */
package app.fenbelix

import java.util.Locale

object WebViewStatusParser {
    fun fromValue(value: String?): WebViewStatus? {
        val target = value?.trim()?.lowercase(Locale.ROOT)
        return WebViewStatus.entries.firstOrNull { it.wireName == target }
    }
}
