/*
 * Sends remix analytics events through a reporter function, which by default builds an app log
 * event and reports it. Generation start and precheck results combine the shared project fields
 * from buildProjectParams with their own keys. reportWithContext sends the context map plus the
 * local project id and any caller extras. In each map sum, later entries replace earlier ones that
 * have the same key.
 */
package app.fenbelix.remix

import analytics.AppLogEventBuilder
import app.core4.Accepted
import app.core4.Failed
import app.core4.PrecheckResult
import app.core4.RechargeRequired
import com.callelor.moment.common.bean.base.isRiskError

/**
 * Passing a different reporter lambda replaces the app log path, so events can be captured without
 * being sent.
 */
internal class StoryRemixTracker(
    private val reporter: (String, Map<String, Any?>) -> Unit = { event, params ->
        reportEvent(event, params)
    },
) {
    private val seenEvents = linkedSetOf<Any>()
    private var pendingPair: Pair<String, String>? = null

    fun reportBasicGroupGenerateStart(
        context: FenbeLixRemixTrackingContext,
        editor: FenbeLixRemixEditorState,
        projectId: String?,
    ) {
        // A null or blank project id returns early, so no start event is sent without one.
        val actualProjectId = projectId?.takeIf { it.isNotBlank() } ?: return
        // Here avatar_num is the selected replacement count, and customized_avatar_num is fixed at
        // zero. For example, two replacements give avatar_num 2 and is_character_replaced "true".
        reporter(
            "creator_basic_group_generate_start",
            buildProjectParams(context, editor) + mapOf(
                "project_id" to actualProjectId,
                "source_group_id" to context.groupId,
                "copy_type" to 4,
                "avatar_num" to editor.selectedReplacementCount,
                "customized_avatar_num" to 0,
            ),
        )
    }

    fun reportWithContext(
        event: String,
        context: FenbeLixRemixTrackingContext,
        extraParams: Map<String, Any?> = emptyMap(),
    ) {
        // Nothing is reported until the context carries a play id.
        if (context.playId.isBlank()) return
        // extraParams come last in the sum, so a caller key such as local_project_id overrides the
        // context value.
        reporter(
            event,
            context.toEventParams() + ("local_project_id" to context.localProjectId) + extraParams,
        )
    }

    fun reportPrecheckResult(
        context: FenbeLixRemixTrackingContext,
        editor: FenbeLixRemixEditorState,
        result: PrecheckResult,
    ) {
        // Failed prechecks carry no project id; the error name is derived from the error code.
        val (projectId, errorName) = when (result) {
            is Accepted -> result.data?.projectId to ""
            is RechargeRequired -> result.data.projectId to "asset_precheck_not_enough"
            is Failed -> null to when {
                // Risk codes are checked before -1, so a code that counts as both is reported as
                // "risk".
                result.errorCode.isRiskError() -> "risk"
                // Any other code is sent as its number in text, for example 500 becomes "500".
                result.errorCode == -1 -> "network_error"
                else -> result.errorCode.toString()
            }
        }
        reporter(
            "traverse_precheck_result",
            buildProjectParams(context, editor) + buildMap {
                put("group_id", context.groupId)
                context.authorId?.let { put("author_id", it) }
                put("traversed_story_id", context.groupId)
                // An Accepted result with null data gives a null id, and blank ids are skipped
                // too, so project_id is omitted instead of being empty.
                projectId?.takeIf { it.isNotBlank() }?.let { put("project_id", it) }
                put("postscript_length", 0)
                // error_name is always present; for Accepted results it is the empty string.
                put("error_name", errorName)
            },
        )
    }

    companion object {
        /**
         * Creates a builder for the event name, copies the parameters into it, then sends it.
         */
        private fun reportEvent(
            event: String,
            params: Map<String, Any?>,
        ) {
            val builder = AppLogEventBuilder.create(event)
            builder.putAll(params)
            builder.report()
        }

        private fun buildEntryParams(context: FenbeLixRemixTrackingContext): Map<String, Any?> {
            return context.toEventParams() + buildMap {
                put("entry_type", context.entrySource.route)
                if (context.fromPage.isNotBlank()) {
                    put("from_page", context.fromPage)
                    put("from_position", "default")
                }
            }
        }

        private fun buildProjectParams(
            context: FenbeLixRemixTrackingContext,
            editor: FenbeLixRemixEditorState,
        ): Map<String, Any> {
            // Flags are sent as strings, so a replacement count of 0 gives "false" and any
            // positive count gives "true".
            return mapOf(
                "local_project_id" to context.localProjectId,
                "project_type" to "4",
                "entry_source" to context.entrySource.route,
                "is_character_replaced" to (editor.selectedReplacementCount > 0).toString(),
                "is_character_added" to "false",
            )
        }

        private fun buildDescriptionChangeParams(editor: FenbeLixRemixEditorState): Map<String, Any> {
            return mapOf(
                "postscript_length" to 0,
                "is_description_changed" to "false",
                "replaced_character_count" to editor.selectedReplacementCount,
                "added_character_count" to 0,
            )
        }
    }
}
