/*
 * Builds and sends AppLog events for story groups. Each report method obtains a builder for one
 * event name and fills the shared group fields, either directly through putGroupParams or through
 * putPageParams. It then adds its event-specific fields and calls report. Because putPageParams
 * writes the group fields itself first, a method uses one helper or the other, not both. Parameter
 * objects such as GroupPageClickParams carry the values that each event needs.
 */
package app.obtato

import analytics.AppLogEventBuilder
import app.model2.FeedInteractionTarget

/**
 * Story 相关事件的 AppLog 上报集合。
 */
internal object StoryEventReporter {

    /**
     * Writes the group fields plus from_page, current_page and from_position, which is what
     * page_click uses to record where the user came from.
     */
    fun putPageParams(
        builder: AppLogEventBuilder,
        target: FeedInteractionTarget,
        currentPage: String,
        fromPage: String,
        fromPosition: String,
    ) {
        putGroupParams(builder, target)
        builder.putString("from_page", fromPage)
        builder.putString("current_page", currentPage)
        builder.putString("from_position", fromPosition)

    }

    /**
     * Maps the target onto the common group keys shared by every event in this object, sending
     * group_type as a number and is_rec as a boolean.
     */
    fun putGroupParams(builder: AppLogEventBuilder, target: FeedInteractionTarget) {
        builder.putString("group_id", target.itemId)
        builder.putString("author_id", target.creatorUserId)
        builder.putNumber("group_type", target.groupType)
        builder.putString("req_id", target.reqId)
        builder.putBoolean("is_rec", target.isRec)
        builder.putString("template_id", target.templateId)
        // A blank project id is turned into null, for example " " becomes null, so blank text is
        // not written as project_id.
        builder.putString("project_id", target.projectId?.takeIf { it.isNotBlank() })
    }

    /**
     * Reports that the delete_group popup was shown (popup_show).
     */
    fun reportVisibleForDeleteGroupPopup(target: FeedInteractionTarget) {
        AppLogEventBuilder.obtainBuilder("popup_show").apply {
            putGroupParams(this, target)
            putString("popup_type", "delete_group")
        }.report()
    }

    /**
     * Uses the same popup_type as the popup_show event and adds click_name for the chosen action.
     */
    fun reportDeleteGroupPopupClick(target: FeedInteractionTarget, clickName: String) {
        AppLogEventBuilder.obtainBuilder("popup_click").apply {
            putGroupParams(this, target)
            putString("popup_type", "delete_group")
            putString("click_name", clickName)
        }.report()
    }
    fun reportPageClick(params: GroupPageClickParams) {
        AppLogEventBuilder.obtainBuilder(EVENT_PAGE_CLICK).apply {
            putPageParams(this, params.target, params.currentPage, params.fromPage, params.fromPosition)
            putString("click_name", params.clickName)
            putNumber("like_num", params.likeCount)
            putNumber("comment_num", params.commentCount)
            // As with project_id, a blank refer_req_id becomes null.
            putString("refer_req_id", params.referReqId?.takeIf { it.isNotBlank() })
        }.report()
    }

    fun reportSharePanelShow(params: GroupSharePanelParams) {
        AppLogEventBuilder.obtainBuilder(EVENT_SHARE_PANEL_SHOW).apply {
            putGroupParams(this, params.target)
            putString("share_type", params.shareType)
            putString("share_source", params.shareSource)
        }.report()
    }

    /**
     * Sends the same fields as share_panel_show, plus click_name.
     */
    fun reportSharePanelClick(params: GroupSharePanelClickParams) {
        AppLogEventBuilder.obtainBuilder(EVENT_SHARE_PANEL_CLICK).apply {
            putGroupParams(this, params.target)
            putString("share_type", params.shareType)
            putString("share_source", params.shareSource)
            putString("click_name", params.clickName)
        }.report()
    }

    fun reportShareSuccess(params: GroupShareSuccessParams) {
        val shareId = params.shareId
        AppLogEventBuilder.obtainBuilder(EVENT_SHARE_SUCCESS).apply {
            putGroupParams(this, params.target)
            putString("share_type", params.shareType)
            putString("share_source", params.shareSource)
            // A missing share id is sent as an empty string rather than null, and is_livephoto
            // below is handled the same way.
            putString("share_id", shareId.orEmpty())
            putString("share_channel", params.shareChannel)
            putString("visibility_settings", params.visibilitySettings)
            putString("is_livephoto", params.isLivePhoto.orEmpty())
        }.report()
    }

    fun reportVisibilityPanelClick(target: FeedInteractionTarget, clickName: String) {
        AppLogEventBuilder.obtainBuilder(EVENT_VISIBILITY_PANEL_CLICK).apply {
            putGroupParams(this, target)
            putString("click_name", clickName)
        }.report()
    }

    /**
     * Event names for the group-level reports; the delete_group popup events use literal names
     * inline.
     */
    private const val EVENT_PAGE_CLICK = "page_click"
    private const val EVENT_SHARE_PANEL_CLICK = "share_panel_click"
    private const val EVENT_SHARE_PANEL_SHOW = "share_panel_show"
    private const val EVENT_SHARE_SUCCESS = "share_success"
    private const val EVENT_VISIBILITY_PANEL_CLICK = "story_visibility_panel_click"
    private const val EVENT_VISIBILITY_PANEL_SHOW = "story_visibility_panel_show"
    private const val EVENT_STORY_INTERACTION_START = "story_interaction_start"
    private const val EVENT_STORY_INTERACTION_DETAILS = "story_interaction_details"
    private const val EVENT_GROUP_LIKE_CLICK = "group_like_click"

}
