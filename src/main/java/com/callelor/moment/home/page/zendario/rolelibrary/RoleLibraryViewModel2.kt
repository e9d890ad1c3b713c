/*
 * Coordinates a role picker screen that shows one route at a time: the library list, a panel for
 * one role, or a quick-create editor. The current route lives in a single state flow. Every method
 * that opens a route first winds down the old one, then replaces the value. Edits made in a role
 * panel or the editor go to the shared RoleLibraryCache and are posted on the event bus as local
 * character changes. UI events pass through dispatch to two optional trackers, one for list-panel
 * analytics and one for the creation panel. After close, image delivery, confirm and dispatch do
 * nothing.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import app.account.AccountHelper
import app.event2.CharacterChangeEvent
import app.event2.EventBusExtensions
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.push.CharacterChange
import json.JsonUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The constructor is private, so instances come from create, which activates the cache and builds
 * the RoleLibraryState that is passed in as roleCache.
 */
class RoleLibraryViewModel2 private constructor(
    private val repository: RoleApi,
    private val scope: CoroutineScope,
    val roleCache: RoleLibraryState,
    val startDestination: CreatorMode,
    creationTrackingProperties: Map<String, Any>?,
    creationTrackingScene: CreatorPanelMode,
    panelImpressionOpenParams: CreatorInputTarget?,
) {
    /**
     * Starts on the library list. Only this class writes it; observers read routeState.
     */
    private val mutableDestination = MutableStateFlow<RouteState>(LibraryRoute)
    val routeState: StateFlow<RouteState> = mutableDestination.asStateFlow()
    /**
     * Null when no tracking properties are given. Every creation-tracking step below is then
     * skipped.
     */
    private val creationTracker = creationTrackingProperties?.let {
        CreationCharacterPanelTracker(
            params = it,
            scene = creationTrackingScene,
        )
    }
    /**
     * Null without open params. dispatch and setLibraryForeground then skip all list-panel
     * analytics.
     */
    private val panelAnalytics = panelImpressionOpenParams?.let { CharacterListPanelTracker(it) }
    /** "me" when quick create was opened for the user's own avatar, else "other". */
    var entrySource = "other"
        private set
    /**
     * Set once by close and never reset, so a closed instance ignores later input.
     */
    private var isClosed = false

    init {
        // The init block comes after every property initializer, so openQuickCreate already sees
        // the route flow and both trackers set. Placed above them, it would run before they exist.
        if (startDestination == CreatorMode.QuickCreate) {
            openQuickCreate()
        }
    }

    companion object {
        fun create(
            scope: CoroutineScope,
            creationTrackingProperties: Map<String, Any>? = null,
            panelImpressionOpenParams: CreatorInputTarget? = null,
            startDestination: CreatorMode = CreatorMode.Library,
            existingRoleIds: Set<String> = emptySet(),
            selectionLimit: Int? = null,
            disabledRoleIds: Set<String> = emptySet(),
            selectionMode: SelectionMode = SelectionMode.MultiSelect,
            repository: RoleApi = DefaultRoleRepository(),
            accountSnapshot: StateFlow<AccountRoleSnapshot> = RoleLibraryCache.cache.state,
            creationTrackingScene: CreatorPanelMode = CreatorPanelMode.Creation,
        ): RoleLibraryViewModel2 {
            // The cache is activated for the current user before the state is built, so the state
            // reads an activated snapshot.
            RoleLibraryCache.activate(AccountHelper.currentUserId(), false)
            val invalidatedRoleIds: Flow<Set<String>> = RoleLibraryCache.invalidatedRoleIds
            val state = RoleLibraryState(
                repository,
                accountSnapshot,
                scope,
                existingRoleIds,
                selectionLimit,
                disabledRoleIds,
                selectionMode,
                invalidatedRoleIds = invalidatedRoleIds,
            )
            return RoleLibraryViewModel2(
                repository,
                scope,
                state,
                startDestination,
                creationTrackingProperties,
                creationTrackingScene,
                panelImpressionOpenParams,
            )
        }

        /**
         * Returns null when disabled without touching the cache. Otherwise it forwards every
         * argument unchanged to create.
         */
        fun createOrNull(
            scope: CoroutineScope,
            creationTrackingProperties: Map<String, Any>? = null,
            panelImpressionOpenParams: CreatorInputTarget? = null,
            startDestination: CreatorMode = CreatorMode.Library,
            existingRoleIds: Set<String> = emptySet(),
            selectionLimit: Int? = null,
            disabledRoleIds: Set<String> = emptySet(),
            selectionMode: SelectionMode = SelectionMode.MultiSelect,
            enabled: Boolean,
            repository: RoleApi = DefaultRoleRepository(),
            accountSnapshot: StateFlow<AccountRoleSnapshot> = RoleLibraryCache.cache.state,
            creationTrackingScene: CreatorPanelMode = CreatorPanelMode.Creation,
        ): RoleLibraryViewModel2? {
            if (!enabled) return null
            return create(
                scope,
                creationTrackingProperties,
                panelImpressionOpenParams,
                startDestination,
                existingRoleIds,
                selectionLimit,
                disabledRoleIds,
                selectionMode,
                repository,
                accountSnapshot,
                creationTrackingScene,
            )
        }
    }

    /**
     * Each call builds a fresh RoleLibraryStore for the given role. The previous route's cleanup
     * and the analytics segment end run first. Mutations from the store flow into
     * dispatchRolePanelMutation. A sourceDetail of "  Ann " becomes "Ann", and one of only spaces
     * becomes null.
     */
    fun openRolePanel(
        role: RoleSummary,
        mode: ViewerRole,
        sourceDetail: String? = null,
    ) {
        cancelCurrentDestination()
        panelAnalytics?.endSegment()
        mutableDestination.value = RolePanel(
            state = RoleLibraryStore(
                repository = repository,
                scope = scope,
                summary = role,
                mode = mode,
                onRoleMutation = ::dispatchRolePanelMutation,
            ),
            creatorName = sourceDetail?.trim()?.takeIf { it.isNotEmpty() },
        )
    }

    /**
     * Resets the creation tracker's per-open flags, so panel-show and name-input can be reported
     * again for this opening. The editor's save callback upserts the saved role through the same
     * mutation path as the role panel.
     */
    fun openQuickCreate(
        initialName: String = "",
        initialImageUrl: String? = null,
        isPublic: Boolean = true,
        isMyAvatar: Boolean = false,
    ) {
        cancelCurrentDestination()
        entrySource = if (isMyAvatar) "me" else "other"
        panelAnalytics?.endSegment()
        creationTracker?.apply {
            characterType = if (isMyAvatar) "me" else "other"
            panelOpen = false
            nameInputTracked = false
        }
        val editor = RoleEditorViewModel(repository, scope, initialName, isPublic) { role: RoleSummary ->
            dispatchRolePanelMutation(UpsertRole(role))
        }
        // A blank or whitespace-only URL is ignored and the editor keeps its initial avatar.
        initialImageUrl?.trim()?.takeIf { it.isNotEmpty() }?.let(editor::updateAvatar)
        mutableDestination.value = QuickCreate(state = editor)
    }

    /**
     * The default expectedDestination is the route read at call time, so a default call always
     * passes the identity check. Callers that captured the route when the picker opened get late
     * results dropped.
     */
    fun providePickedImage(
        value: String?,
        expectedDestination: RouteState = mutableDestination.value,
    ) {
        if (isClosed) return
        // Drop images picked for a destination that is no longer shown
        if (mutableDestination.value !== expectedDestination) return
        val normalizedUrl = value?.trim()?.takeIf { it.isNotEmpty() } ?: return
        when (val currentDestination = mutableDestination.value) {
            is QuickCreate -> {
                currentDestination.state.updateAvatar(normalizedUrl)
                // Only reported while the creation panel is shown and its tracking is not
                // finished.
                if (creationTracker != null && creationTracker.panelOpen && !creationTracker.isFinished) {
                    creationTracker.trackClick("image_add_complete")
                }
            }

            is RolePanel -> currentDestination.state.addImage(normalizedUrl)

            // The library list has no image target, so the picked image is discarded.
            LibraryRoute -> Unit
        }
    }

    /**
     * The library counts visible time only while it is in the foreground; leaving it pauses the
     * open segment and coming back resumes it.
     */
    fun setLibraryForeground(isForeground: Boolean) {
        // Without list-panel analytics there is nothing to pause or resume.
        val analytics = panelAnalytics ?: return
        analytics.isVisible = isForeground
        if (!isForeground) {
            // Leaving the foreground clears the running segment. Returning restarts the clock only
            // if a tab is current and no start time is held, so an existing start time is never
            // overwritten.
            analytics.clearSegment()
        } else if (analytics.currentTab != null && analytics.showStartTime == null) {
            analytics.showStartTime = analytics.clock()
        }
    }

    /**
     * Winds down the role panel or editor, then shows the list again.
     */
    fun closePanel() {
        cancelCurrentDestination()
        mutableDestination.value = LibraryRoute
    }

    /**
     * The tab recorded with the confirmation is whatever tab the shared state has selected at this
     * moment.
     */
    fun confirm(acceptedRoleIds: List<String>) {
        if (isClosed) return
        dispatch(
            LibraryConfirmed(
                acceptedRoleIds,
                roleCache.publicState.value.selectedTab,
            ),
        )
    }

    /**
     * Safe to call twice. An unfinished creation session is reported as closed without completion
     * and then marked finished, so a later QuickCreateClosed event cannot report it again. The
     * route value itself is left unchanged.
     */
    fun close() {
        if (isClosed) return
        isClosed = true
        panelAnalytics?.close()
        if (creationTracker != null && !creationTracker.isFinished) {
            creationTracker.closePanel(complete = false)
            creationTracker.isFinished = true
        }
        cancelCurrentDestination()
        // The session cancels its page jobs and closes its search.
        roleCache.close()
    }

    /**
     * Does not change the route; callers assign the next one. Cancelling the save job keeps a
     * pending quick-create save from upserting a role after its editor has gone. A role panel
     * instead banks its visible time.
     */
    private fun cancelCurrentDestination() {
        when (val currentDestination = mutableDestination.value) {
            is QuickCreate -> {
                val quickCreateState = currentDestination.state
                quickCreateState.saveJob?.cancel()
                quickCreateState.saveJob = null
            }

            is RolePanel -> currentDestination.state.accumulateVisibleTime()

            LibraryRoute -> Unit
        }
    }

    /**
     * The shared cache is updated before the event is posted, so listeners reacting to the event
     * already see the new cache contents.
     */
    private fun dispatchRolePanelMutation(mutation: CreatorMarker) {
        RoleLibraryCache.applyMutation(mutation)
        // An upsert uses the role's own CharacterItem conversion when it yields one, and otherwise
        // copies fields one by one. A delete carries only the id, and an unavailable change
        // carries the id with the availability flag false.
        val item = when (mutation) {
            is UpsertRole -> {
                val role = mutation.role
                role.toCharacterItem() ?: CharacterItem(
                    role.characterId,
                    role.name,
                    null,
                    role.name,
                    role.coverImageUrl,
                    role.coverImageSource,
                    role.imageCount,
                    null,
                    role.isAvailable,
                    role.status.name.lowercase(),
                    null,
                    null,
                    role.isPublic,
                    role.isOwner,
                    role.isSelfImage,
                    role.creatorUserId,
                )
            }

            is DeleteCharacter -> CharacterItem(mutation.characterId)

            is CharacterUnavailable -> CharacterItem(
                mutation.characterId,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
            )
        }
        // Maps each mutation kind to the change type string carried in the event.
        val changeType = when (mutation) {
            is UpsertRole -> "update"
            is DeleteCharacter -> "delete"
            is CharacterUnavailable -> "unavailable"
        }
        // The "local" argument marks the change as coming from this screen.
        EventBusExtensions.post(
            CharacterChangeEvent.Changed(
                null,
                listOf(CharacterChange(changeType = changeType, character = item)),
                "local",
            )
        )
    }

    fun dispatch(event: LibraryEvent) {
        if (isClosed) return
        // Tab visibility only counts while the library itself is shown
        val destinationAllowsEvent = event !is LibraryVisible || routeState.value == LibraryRoute
        if (!destinationAllowsEvent) return
        // Once analytics is closed, by a confirm or a close event, list-panel reporting stops but
        // creation tracking below still runs.
        if (panelAnalytics != null && !panelAnalytics.closed) {
            when (event) {
                is LibraryVisible -> {
                    val tab = event.tab
                    // Tabs are compared by key. Moving to a different tab ends the old segment as
                    // a "switch" before the new one is shown.
                    if (panelAnalytics.currentTab?.getKey() != tab.getKey()) {
                        panelAnalytics.endSegment("switch")
                    }
                    val position = event.roleCount
                    // A null role count clears both the pending entry and the running segment. A
                    // count is only turned into a panel show while the library is visible.
                    panelAnalytics.pendingEntry = position?.let { tab to it }
                    if (position == null) {
                        panelAnalytics.clearSegment()
                    } else if (panelAnalytics.isVisible) {
                        if (panelAnalytics.currentTab != null && panelAnalytics.showStartTime == null) {
                            panelAnalytics.showStartTime = panelAnalytics.clock()
                        }
                        panelAnalytics.showPanel(tab, position)
                    }
                }

                is LibraryTabSelected -> {
                    panelAnalytics.click("tab_select", event.tab)
                    panelAnalytics.endSegment("switch")
                }

                is LibraryRoleSelected -> {
                    panelAnalytics.click(
                        "select_role",
                        event.tab,
                        mapOf("role_id" to event.role.characterId),
                    )
                }

                is LibraryRoleDeselected -> {
                    panelAnalytics.click(
                        "deselect_role",
                        event.tab,
                        mapOf("role_id" to event.role.characterId),
                    )
                }

                is LibraryEditRole -> {
                    panelAnalytics.click(
                        "edit_role",
                        event.tab,
                        mapOf("role_id" to event.role.characterId),
                    )
                }

                is LibraryCreateRoleClick -> {
                    panelAnalytics.click(
                        if (event.isSelfImage) "add_my_avatar" else "create_role",
                        event.tab,
                    )
                }

                // Marks that the user pressed confirm. The matching LibraryConfirmed report
                // depends on this flag.
                LibraryConfirmEvent -> {
                    panelAnalytics.confirmPending = true
                }

                is LibraryConfirmed -> {
                    // Trims, drops blanks and removes duplicates, keeping first order: [" a ",
                    // "a", "", "b"] becomes ["a", "b"].
                    val normalizedRoleIds = event.acceptedRoleIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
                    if (panelAnalytics.confirmPending) {
                        // A null JSON result is reported as an empty string.
                        val roleIdListJson = JsonUtils.toJson(normalizedRoleIds)
                        panelAnalytics.click(
                            "confirm_add",
                            event.tab,
                            mapOf(
                                "role_id_list" to (roleIdListJson ?: ""),
                                "selected_role_count" to normalizedRoleIds.size,
                            ),
                        )
                        panelAnalytics.confirmPending = false
                    }
                    // Only a non-empty confirmation ends the segment with "confirm" and closes
                    // analytics, so an empty confirm leaves the panel tracking open.
                    if (normalizedRoleIds.isNotEmpty() && !panelAnalytics.closed) {
                        panelAnalytics.endSegment("confirm")
                        panelAnalytics.closed = true
                    }
                }

                is LibrarySlide -> {
                    // A slide counts only for the tab currently shown while the library is
                    // visible.
                    if (panelAnalytics.isVisible && panelAnalytics.currentTab?.getKey() == event.tab.getKey()) {
                        panelAnalytics.emit("character_list_panel_slide", event.tab)
                    }
                }

                LibraryCloseEvent -> {
                    panelAnalytics.close()
                }

                else -> Unit
            }
        }
        // Creation events are handled independently of list analytics and stop once the session is
        // finished, whether by close or by the tracker itself.
        if (creationTracker != null && !creationTracker.isFinished) {
            when (event) {
                QuickCreateVisibleEvent -> {
                    // The panel-show event fires once per opening, because openQuickCreate resets
                    // panelOpen.
                    if (!creationTracker.panelOpen) {
                        creationTracker.panelOpen = true
                        val typeProperties = mapOf("character_type" to creationTracker.characterType)
                        creationTracker.report(
                            "character_create_panel_show",
                            creationTracker.baseParams + typeProperties,
                        )
                    }
                }

                QuickCreateNameEditedEvent -> {
                    // Reported at most once per opening, and only after the panel-show event.
                    if (creationTracker.panelOpen && !creationTracker.nameInputTracked) {
                        creationTracker.nameInputTracked = true
                        creationTracker.trackClick("name_input")
                    }
                }

                QuickCreateSubmitEvent -> {
                    if (creationTracker.panelOpen) {
                        creationTracker.trackClick("complete")
                    }
                }

                QuickCreateCancelEvent -> {
                    if (creationTracker.panelOpen) {
                        creationTracker.trackClick("cancel")
                    }
                }

                is QuickCreateClosed -> creationTracker.closePanel(event.completed)
                else -> Unit
            }
        }
    }
}
