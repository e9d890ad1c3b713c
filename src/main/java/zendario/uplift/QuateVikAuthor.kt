package zendario.uplift

import app.util2.StringResources
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.home.R

/**
 * Author line of a style: the "original by" text split around the creator's nickname, so the
 * nickname can be ellipsized on its own.
 */
object QuateVikAuthor {

    /** Null when the style has no creator nickname. */
    fun textParts(item: QuateVikItem): AuthorParts? {
        val nickname = item.creatorNickname?.takeIf { it.isNotBlank() } ?: return null
        val marker = "\u0000"
        val text = StringResources.getString(R.string.home_style_original_by, marker)
        val at = text.indexOf(marker)
        return if (at >= 0) {
            AuthorParts(text.substring(0, at), nickname, text.substring(at + marker.length))
        } else {
            AuthorParts("$text ", nickname, "")
        }
    }
}
