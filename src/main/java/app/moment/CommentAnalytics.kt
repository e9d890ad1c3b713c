/*
 * Formats comment publish times as relative-time text and sends two comment-panel analytics events
 * via AppLogEventBuilder. Each logging method returns early on a blank id and adds optional ids
 * only when they are non-blank. The methods share no state.
 */
package app.moment

import analytics.AppLogEventBuilder
import app.util2.StringResources
import com.callelor.moment.home.R
import common.create

internal object CommentAnalytics {

    /**
     * 把评论发布时间戳格式化为友好相对时间串。
     *
     * 区间：
     * - <5min：刚刚
     * - 5-59min：N分钟前
     * - 1-23h：N小时前
     * - 1-6d：N天前
     * - >=7d：YYYY-MM-DD HH:mm
     *
     * 出错时返回空串。
     */
    fun formatRelativeTime(timestampSeconds: Long, now: Long = System.currentTimeMillis() / 1000): String = try {
        // A future timestamp gives a negative difference, which is clamped to 0, so it shows as
        // just now.
        val delta = (now - timestampSeconds).coerceAtLeast(0)
        when {
            delta < 300 -> StringResources.getString(R.string.home_time_just_now)
            delta < 3600 -> {
                // Integer division floors the value, so a delta of 3599 seconds gives 59 minutes.
                val minutes = delta / 60
                StringResources.getString(R.string.home_time_minutes_ago, minutes)
            }
            delta < 86400 -> {
                val hours = delta / 3600
                StringResources.getString(R.string.home_time_hours_ago, hours)
            }
            // The bound is 604800 seconds, so a delta of 600000 seconds gives 6 days.
            delta < 86400 * 7 -> {
                val days = delta / 86400
                StringResources.getString(R.string.home_time_days_ago, days)
            }
            else -> {
                // Date takes milliseconds, hence the factor of 1000. Any exception here or in a
                // resource lookup returns an empty string.
                val fmt = laro.DateFormatCache.getDateFormat("yyyy-MM-dd HH:mm")
                fmt.format(java.util.Date(timestampSeconds * 1000))
            }
        }
    } catch (_: Exception) {
        ""
    }

    fun logCommentActionPanelEvent(
        eventName: String,
        storyId: String,
        authorUserId: String?,
        currentPage: String,
        reqId: String?,
        commentType: String,
        commentId: String,
        parentCommentId: String?,
        clickName: String? = null,
    ) {
        // A blank comment id sends no event at all.
        if (commentId.isBlank()) return
        AppLogEventBuilder.create(eventName, "group_id", storyId).apply {
            // A null author becomes an empty string, so author_id is always sent, unlike the
            // optional ids.
            putString("author_id", authorUserId ?: "")
            putString("current_page", currentPage)
            reqId?.takeIf { it.isNotBlank() }?.let { putString("req_id", it) }
            putString("comment_type", commentType)
            putString("comment_id", commentId)
            parentCommentId?.takeIf { it.isNotBlank() }?.let { putString("parent_comment_id", it) }
            // Unlike the other optional fields, an empty click name is still written; only null
            // skips it.
            if (clickName != null) putString("click_name", clickName)
        }.send()
    }

    fun logProjectInfoClick(
        groupId: String?,
        reqId: String?,
        styleName: String?,
        jumpTemplateId: String?,
        jumpParentGroupId: String?,
        clickName: String,
        customStyleId: String? = null,
    ) {
        // The group id keys the event, so a null or blank one sends nothing.
        if (groupId.isNullOrBlank()) return
        AppLogEventBuilder.create("project_info_click", "group_id", groupId).apply {
            putString("current_page", "comment_panel")
            putString("click_name", clickName)
            reqId?.takeIf { it.isNotBlank() }?.let { putString("req_id", it) }
            styleName?.takeIf { it.isNotBlank() }?.let { putString("style_name", it) }
            jumpTemplateId?.takeIf { it.isNotBlank() }?.let { putString("jump_template_id", it) }
            jumpParentGroupId?.takeIf { it.isNotBlank() }?.let { putString("jump_parent_group_id", it) }
            customStyleId?.takeIf { it.isNotBlank() }?.let { putString("custom_style_id", it) }
        }.send()
    }
}
