/*
 * Sends analytics events for the role list panel. Each event starts from base parameters chosen
 * once from the entry context, then gets the tab name, a category id for category tabs and any
 * extra fields, and goes to the injected report function, which by default builds and sends an app
 * log event. showPanel opens a segment for one tab, starts the clock and reports a show event.
 * endSegment adds up the visible time and reports a close event with that duration. It then clears
 * the tab, so the next showPanel can open a new segment.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import analytics.AppLogEventBuilder
import android.os.SystemClock

class CharacterListPanelTracker(
    context: CreatorInputTarget,
    internal val clock: () -> Long = { SystemClock.elapsedRealtime() },
    private val report: (String, Map<String, Any?>) -> Unit = Companion::sendEvent,
) {
    // Fixed at construction from the runtime type of context, and any other type gives no base
    // keys. For a TraverseParams context, project_type is added only when it is non-null, so a
    // null projectType leaves three keys.
    private val baseParams: Map<String, Any?> = when (context) {
        is CreatorInputDestination -> mapOf("source" to "creator_input")
        is GlobalChatParams -> mapOf(
            "source" to "global_chat_creator",
            "enter_creator_id" to context.enterCreatorId,
            "local_project_id" to context.localProjectId,
            "project_id" to context.projectId,
            "project_type" to context.projectType,
            "creator_entrance" to context.creatorEntrance,
        )
        is TraverseParams -> mapOf(
            "source" to if (context.fromEndPage) "feed_end_page" else "traverse_panel",
            "traversed_story_id" to context.storyId,
            "source_entry_type" to if (context.replacingRole) "replace_character" else "add_character",
        ).let { params ->
            params + (context.projectType?.let { mapOf("project_type" to it) } ?: emptyMap())
        }
        else -> emptyMap()
    }

    /** The tab and role count last reported visible, kept for a later slide. */
    internal var pendingEntry: Pair<*, *>? = null
    internal var currentTab: RoleTab? = null
    private var hasShownPanel = false
    internal var showStartTime: Long? = null
    // Visible milliseconds summed across stretches since showPanel, reset both there and after the
    // close event is sent.
    private var visibleDurationMs = 0L
    private var hasPendingSegment = false
    internal var closed = false

    /** Whether the library is in the foreground; time only counts while it is. */
    internal var isVisible = true

    /** Set by a confirm click, so the following confirmation reports confirm_add once. */
    internal var confirmPending = false

    /**
     * Stops counting visible time for the open segment without closing it.
     */
    fun clearSegment() {
        // Adds the running stretch and clears showStartTime while currentTab stays set, so a later
        // endSegment still reports with the time counted so far.
        accumulateVisibleTime()
    }

    fun click(name: String, tab: RoleTab, extra: Map<String, Any?> = emptyMap()) {
        emit("character_list_panel_click", tab, extra + ("click_name" to name))
    }

    // Copies the base parameters into an insertion-ordered map and applies extra last, so a key in
    // extra overrides the same key from the base or tab fields.
    fun emit(event: String, tab: RoleTab, extra: Map<String, Any?> = emptyMap()) {
        val params = LinkedHashMap<String, Any?>(baseParams)
        val tabName = when (tab) {
            MineDestination -> "mine"
            PopularDestination -> "hot"
            is RoleCategoryTab -> "category"
        }
        params["tab_name"] = tabName
        if (tab is RoleCategoryTab) {
            params["category_id"] = tab.id
        }
        params.putAll(extra)
        report(event, params)
    }

    fun endSegment(closeType: String = "exit") {
        pendingEntry = null
        // With no open segment, nothing is reported, but pendingEntry has already been cleared.
        val tab = currentTab ?: return
        accumulateVisibleTime()
        emit(
            "character_list_panel_close",
            tab,
            mapOf("close_type" to closeType, "duration" to visibleDurationMs),
        )
        currentTab = null
        visibleDurationMs = 0L
    }

    fun close(closeType: String = "exit") {
        // Guards against a second close event, since closed is set only after the first
        // endSegment.
        if (closed) return
        endSegment(closeType)
        closed = true
    }

    fun accumulateVisibleTime() {
        showStartTime?.let {
            // The elapsed time is clamped at zero in case the clock reads earlier than the start;
            // for example, a start of 1000 and a clock of 4500 add 3500 ms.
            visibleDurationMs += (clock() - it).coerceAtLeast(0)
        }
        showStartTime = null
    }

    fun showPanel(tab: RoleTab, roleCount: Int) {
        // Only one segment is open at a time, and later calls are ignored until endSegment clears
        // currentTab.
        if (currentTab != null) return
        currentTab = tab
        visibleDurationMs = 0L
        showStartTime = clock()
        emit("character_list_panel_show", tab, mapOf("role_count" to roleCount))
    }

    companion object {
        private fun sendEvent(event: String, fields: Map<String, Any?>) {
            val builder = AppLogEventBuilder.create(event)
            builder.putAll(fields)
            builder.send()
        }
    }
}
