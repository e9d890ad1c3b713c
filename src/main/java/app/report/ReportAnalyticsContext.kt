/*
 * Holds the author, page, request, group and optional comment ids for report analytics.
 */
package app.report

data class ReportAnalyticsContext(
    val authorId: String?,
    val currentPage: String,
    val reqId: String?,
    val groupId: String?,
    val commentType: String? = null,
    val commentId: String? = null,
    val parentCommentId: String? = null,
)
