/*
 * Builds and sends analytics events for the traverse flow through AppLogEventBuilder: entry
 * exposure, panel clicks and closes, precheck results, and character-create panel show, click and
 * close. Each public report method fills a builder with shared parameters, appends its own keys,
 * then calls track(). Panel and character events share traverseContextParams, which flattens a
 * RedesignedTraverseTrackingContext, while entry show builds its map from a StoryFeedItem. Every
 * public method except reportPrecheckResult sends nothing when the play id is blank, or null for
 * entry show.
 */
package traverse

import analytics.AppLogEventBuilder
import app.model2.StoryFeedItem
import com.callelor.moment.common.bean.user.ProjectType

object TraverseEventReporter {

    const val CLOSE_COMPLETE = "complete"

    const val CLOSE_EXIT = "exit"

    const val CLICK_SUBMIT = "submit"

    const val CLICK_START_TRAVERSE = "start_traverse"

    const val CLICK_NAME_INPUT = "name_input"

    const val CLICK_ADD_CHARACTER = "add_character"

    const val CLICK_REPLACE_CHARACTER = "replace_character"

    const val CLICK_IMAGE_UPLOAD = "image_upload"

    const val CLICK_ENTRY_ICON = "entry_icon"

    const val CLICK_POSTSCRIPT_INPUT = "postscript_input"

    const val ERROR_RISK = "risk"

    const val ERROR_NETWORK = "network_error"

    const val ERROR_OTHER = "other"

    const val ERROR_ASSET_PRECHECK_NOT_ENOUGH = "asset_precheck_not_enough"

    /**
     * Entry type strings, the kind of value reportTraverseEntryShow sends as entry_type.
     */
    const val ENTRY_TYPE_PLAYER_ICON = "player_icon"

    const val ENTRY_TYPE_POST_PLAY_OVERLAY = "post_play_overlay"

    /**
     * Reads the feed item's story id as group_id, its creator's user id as author_id (null when
     * there is no creator) and its project type as group_type.
     */
    private fun buildEntryShowParams(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        fromPage: String,
        playId: String,
        traversedStoryId: String,
    ): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            put("group_id", storyFeedItem.story.storyId)
            put("author_id", storyFeedItem.story.creator?.userId)
            put("req_id", storyFeedItem.reqId)
            put("current_page", currentPage)
            // from_page and from_position are added together, and only when fromPage has
            // non-whitespace text; a fromPage of "" or "  " leaves both keys out.
            fromPage.takeIf { it.isNotBlank() }?.let {
                put("from_page", it)
                put("from_position", "default")
            }
            put("group_type", storyFeedItem.story.projectType)
            put("play_id", playId)
            put("traversed_story_id", traversedStoryId)
        }
    }

    /**
     * Base keys for panel and character events; unlike the entry-show map it has no from_page but
     * adds local_project_id, and authorId, reqId or groupType may map to null.
     */
    private fun traverseContextParams(context: RedesignedTraverseTrackingContext): Map<String, Any?> {
        return mapOf<String, Any?>(
            "group_id" to context.groupId,
            "author_id" to context.authorId,
            "req_id" to context.reqId,
            "current_page" to context.currentPage,
            "group_type" to context.groupType,
            "play_id" to context.playId,
            "local_project_id" to context.localProjectId,
            "traversed_story_id" to context.traversedStoryId,
        )
    }

    fun reportTraverseEntryShow(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        fromPage: String,
        playId: String?,
        traversedStoryId: String,
        entryType: String,
    ) {
        // A null or blank playId ends the call before any builder is created; for example " "
        // sends nothing, otherwise the non-null value becomes play_id.
        val resolvedPlayId = playId?.takeIf { it.isNotBlank() } ?: return
        AppLogEventBuilder.create("traverse_entry_show").apply {
            putAll(
                buildEntryShowParams(
                    storyFeedItem = storyFeedItem,
                    currentPage = currentPage,
                    fromPage = fromPage,
                    playId = resolvedPlayId,
                    traversedStoryId = traversedStoryId,
                )
            )
            putString("entry_type", entryType)
            track()
        }
    }

    fun reportPanelClick(
        context: RedesignedTraverseTrackingContext,
        clickName: String,
        metrics: TraverseEditMetrics,
        isPostscript: Boolean? = null,
    ) {
        if (context.playId.isBlank()) return

        AppLogEventBuilder.create("traverse_panel_click").apply {
            putAll(traverseContextParams(context))
            // Panel events report panelEntrySource.key as entry_source, whereas
            // reportPrecheckResult reports entrySource.key under the same name.
            putString("entry_source", context.panelEntrySource.key)
            putString("click_name", clickName)
            // Booleans go out as the strings "true" or "false" through toString, while counts go
            // out as numbers.
            putString("is_description_changed", metrics.descriptionChanged.toString())
            putNumber("replaced_character_count", metrics.replacedCharacterCount)
            putNumber("added_character_count", metrics.addedCharacterCount)
            // is_postscript is added only when the caller passes a value; the default null omits
            // the key entirely.
            isPostscript?.let { putString("is_postscript", it.toString()) }
            track()
        }
    }

    fun reportPanelClose(
        context: RedesignedTraverseTrackingContext,
        metrics: TraverseEditMetrics,
    ) {
        // Any edit marks the panel as changed: descriptionChanged false, 0 replaced and 2 added
        // gives true, while false with both counts 0 gives false.
        val isChanged = metrics.descriptionChanged ||
                metrics.replacedCharacterCount > 0 ||
                metrics.addedCharacterCount > 0

        if (context.playId.isBlank()) return

        AppLogEventBuilder.create("traverse_panel_close").apply {
            putAll(traverseContextParams(context))
            putString("traverse_mode", "custom_edit")
            putString("entry_source", context.panelEntrySource.key)
            putString("is_changed", isChanged.toString())
            // postscript_length takes the description length from the metrics.
            putNumber("postscript_length", metrics.descriptionLength)
            putString("is_description_changed", metrics.descriptionChanged.toString())
            putNumber("replaced_character_count", metrics.replacedCharacterCount)
            putNumber("added_character_count", metrics.addedCharacterCount)
            track()
        }
    }

    fun reportPrecheckResult(
        context: RedesignedTraverseTrackingContext,
        projectId: String,
        metrics: TraverseEditMetrics,
        errorName: String,
    ) {
        // Sent even when playId is blank and built without traverseContextParams, so it omits
        // req_id, current_page, group_type and play_id, and instead adds project_id and a fixed
        // project_type of ProjectType.TEXT.value.
        AppLogEventBuilder.create("traverse_precheck_result").apply {
            putString("local_project_id", context.localProjectId)
            putString("project_id", projectId)
            putNumber("project_type", ProjectType.TEXT.value)
            putString("group_id", context.groupId)
            putString("author_id", context.authorId)
            putString("traversed_story_id", context.traversedStoryId)
            putString("error_name", errorName)
            putNumber("postscript_length", metrics.descriptionLength)
            putString("entry_source", context.entrySource.key)
            // Counts collapse to flags here: replacedCharacterCount 3 gives "true", and 0 gives
            // "false".
            putString("is_character_replaced", (metrics.replacedCharacterCount > 0).toString())
            putString("is_character_added", (metrics.addedCharacterCount > 0).toString())
            track()
        }
    }

    /**
     * Shared body of the three character-create panel events: base context keys, a fixed scene of
     * "traverse", the character type and source fields, then the event-specific params.
     */
    private fun reportCharacterCreatePanelEvent(
        eventName: String,
        context: RedesignedTraverseTrackingContext,
        sourceEntryType: String,
        source: String,
        characterType: String,
        params: Map<String, Any?> = emptyMap(),
    ) {
        if (context.playId.isBlank()) return

        AppLogEventBuilder.create(eventName).apply {
            putAll(traverseContextParams(context))
            putString("scene", "traverse")
            putString("character_type", characterType)
            putString("source_entry_type", sourceEntryType)
            putString("source", source)
            putAll(params)
            track()
        }
    }

    /**
     * characterType defaults to "other", and this event adds no extra params.
     */
    fun reportCharacterCreatePanelShow(
        context: RedesignedTraverseTrackingContext,
        sourceEntryType: String,
        source: String,
        characterType: String = "other",
    ) = reportCharacterCreatePanelEvent(
        eventName = "character_create_panel_show",
        context = context,
        sourceEntryType = sourceEntryType,
        source = source,
        characterType = characterType,
    )

    /**
     * Because clickName follows the defaulted characterType, a caller that leaves characterType at
     * "other" must pass clickName by name.
     */
    fun reportCharacterCreatePanelClick(
        context: RedesignedTraverseTrackingContext,
        sourceEntryType: String,
        source: String,
        characterType: String = "other",
        clickName: String,
    ) = reportCharacterCreatePanelEvent(
        eventName = "character_create_panel_click",
        context = context,
        sourceEntryType = sourceEntryType,
        source = source,
        characterType = characterType,
        params = mapOf("click_name" to clickName),
    )

    /**
     * Adds close_type; as with the click variant, closeType must be named when characterType keeps
     * its default.
     */
    fun reportCharacterCreatePanelClose(
        context: RedesignedTraverseTrackingContext,
        sourceEntryType: String,
        source: String,
        characterType: String = "other",
        closeType: String,
    ) = reportCharacterCreatePanelEvent(
        eventName = "character_create_panel_close",
        context = context,
        sourceEntryType = sourceEntryType,
        source = source,
        characterType = characterType,
        params = mapOf("close_type" to closeType),
    )
}
