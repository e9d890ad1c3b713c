package laro

import android.net.Uri
import java.net.URLDecoder

/**
 * Adds query parameters to uri strings and decodes percent-encoded text.
 */
object UrlParamUtils {

    /**
     * Appends key=value to the query of [url], before any fragment. Key and value are
     * percent-encoded; a null value is sent empty. A null or empty url is returned as "".
     */
    @JvmStatic
    fun addUrlParam(url: String?, key: String, value: String?): String {
        if (url.isNullOrEmpty()) return url.orEmpty()
        val param = Uri.encode(key) + "=" + Uri.encode(value.orEmpty())
        val hashIndex = url.indexOf('#')
        val base = if (hashIndex >= 0) url.substring(0, hashIndex) else url
        val fragment = if (hashIndex >= 0) url.substring(hashIndex) else ""
        val separator = when {
            !base.contains('?') -> "?"
            base.endsWith("?") || base.endsWith("&") -> ""
            else -> "&"
        }
        return base + separator + param + fragment
    }

    /**
     * Decodes percent-encoded UTF-8 text; malformed input gives null.
     */
    @JvmStatic
    fun uriDecode(text: String): String? {
        return try {
            URLDecoder.decode(text, "UTF-8")
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
