/*
 * Builds and sends the group play and group play-end analytics events. Each public method creates
 * a builder for its event name and passes the shared identity and page fields through
 * fillCommonParams. It then adds the event-specific fields and the caller's extra map, and sends
 * the event. The play event also starts background work after sending.
 */
package app.obtato

import analytics.AppLogEventBuilder
import com.callelor.moment.common.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GroupPlaybackReporter {
    private const val EVENT_GROUP_PLAY_END = "group_play_end"

    /**
     * Writes the fields both events share, so they use the same keys and clean-up rules.
     */
    private fun fillCommonParams(
        builder: AppLogEventBuilder,
        groupId: String,
        authorId: String?,
        playId: String,
        playSource: String,
        currentPage: String,
        fromPage: String,
        fromPosition: String,
        groupType: Number?,
        reqId: String?,
        referGroupId: String?,
        referReqId: String?
    ) {
        builder.putString("group_id", groupId)
        builder.putString("author_id", authorId)
        builder.putString("play_id", playId)
        builder.putString("play_source", playSource)
        builder.putString("current_page", currentPage)
        builder.putString("from_page", fromPage)
        builder.putString("from_position", fromPosition)
        builder.putNumber("group_type", groupType)
        builder.putString("req_id", reqId)
        // Blank refer ids become null before they reach the builder, so "  " and null are passed
        // in the same way.
        builder.putString(
            "refer_group_id",
            referGroupId.takeIf { !it.isNullOrBlank() }
        )
        builder.putString(
            "refer_req_id",
            referReqId.takeIf { !it.isNullOrBlank() }
        )
    }

    /**
     * Reads the whole event from one params object, so callers pass every field at once.
     */
    fun reportGroupPlayEnd(params: GroupPlaybackEndParams) {
        val builder = AppLogEventBuilder.newEvent(EVENT_GROUP_PLAY_END)
        fillCommonParams(
            builder = builder,
            groupId = params.groupId,
            authorId = params.authorId,
            playId = params.playId,
            playSource = params.playSource,
            currentPage = params.currentPage,
            fromPage = params.fromPage,
            fromPosition = params.fromPosition,
            groupType = params.groupType,
            reqId = params.reqId,
            referGroupId = params.referGroupId,
            referReqId = params.referReqId
        )
        // The duration is added only to the end event and is not part of the common fields.
        builder.putNumber("play_duration_ms", params.playDurationMs)
        // The extra map is applied after the fixed fields, so it is the last data added before
        // sending.
        builder.putAll(params.extraParams)
        builder.send()
    }

    fun reportGroupPlay(params: GroupPlaybackPlayParams) {
        val builder = AppLogEventBuilder.newEvent("group_play")
        fillCommonParams(
            builder = builder,
            groupId = params.groupId,
            authorId = params.authorId,
            playId = params.playId,
            playSource = params.playSource,
            currentPage = params.currentPage,
            fromPage = params.fromPage,
            fromPosition = params.fromPosition,
            groupType = params.groupType,
            reqId = params.reqId,
            referGroupId = params.referGroupId,
            referReqId = params.referReqId
        )
        builder.putBoolean("is_following", params.isFollowing)
        builder.putBoolean("is_rec", params.isRec)
        builder.putNumber("like_num", params.likeNum)
        builder.putNumber("comment_num", params.commentNum)
        builder.putAll(params.extraParams)
        // Nothing is added when the callback is absent or returns null.
        params.reportCallBack?.invoke("group_play")?.let { builder.putAll(it) }
        builder.send()
        // Runs on the app-wide scope with the IO dispatcher after send, so the caller does not
        // wait for the LogCache call, and the call is not tied to the caller's lifecycle.
        BaseApplication.appScope
            .launch(Dispatchers.IO) {
                LogCache.getInstance()
                    .putSealedCommentList(params.groupId, params.currentPage)
            }
    }
}
