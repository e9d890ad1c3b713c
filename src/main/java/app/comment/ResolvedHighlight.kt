/*
 * Pairs a HighlightItem with start and end offsets and an icon flag.
 */
package app.comment

import com.callelor.moment.home.page.home.comment.data.HighlightItem

internal data class ResolvedHighlight(
    val start: Int,
    val end: Int,
    val hasIcon: Boolean,
    val source: HighlightItem
)
