/*
 * Composes the role-library flow as overlays driven by the flow object. The library overlay is
 * drawn only when the flow started in library mode, and the current route adds a quick-create or
 * role-panel overlay on top. Each user action is first reported as a diagnostic event to the
 * flow's dispatch and then to the caller. The action is then either handled inside the flow
 * (opening panels or quick create, closing) or passed out through onEffect. The start destination
 * decides how saves and cancels end: a library-started flow returns to the library, while a
 * quick-create-started flow closes and reports DismissAction.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
fun RoleLibraryFlowOverlay(
    flow: RoleLibraryViewModel2,
    onEffect: (RoleLibraryAction) -> Unit,
    onDismissStart: () -> Unit = {},
    onDiagnosticEvent: (LibraryEvent) -> Unit = {},
) {
    val startDestination = flow.startDestination
    // Route and library state are collected as Compose state, so a change in either recomposes the
    // overlays below.
    val route by flow.routeState.collectAsState()
    // libraryState supplies the selected tab that the action handler puts into its diagnostic
    // events.
    val libraryState by flow.roleCache.publicState.collectAsState()

    // Diagnostics go to the flow first, then to the caller.
    fun reportDiagnostic(event: LibraryEvent) {
        flow.dispatch(event)
        onDiagnosticEvent(event)
    }

    // The library overlay stays composed for every route of a library-started flow; its visibility
    // argument is route == LibraryRoute, so it stays underneath quick create or a role panel.
    if (startDestination == CreatorMode.Library) {
        RoleLibraryOverlay(
            flow.roleCache,
            { action ->
                when (action) {
                    is ConfirmSelection -> Unit
                    is OpenQuickCreate ->
                        reportDiagnostic(LibraryCreateRoleClick(libraryState.selectedTab, action.selfRole != null))
                    is OpenOwnerPanel ->
                        reportDiagnostic(LibraryEditRole(action.role, libraryState.selectedTab))
                }
                // This second pass does the real handling once the diagnostic has been reported;
                // ConfirmSelection has no diagnostic and only emits ConfirmSelection2 with the
                // chosen roles.
                when (action) {
                    is ConfirmSelection ->
                        onEffect(ConfirmSelection2(action.roles))
                    is OpenOwnerPanel ->
                        flow.openRolePanel(
                            action.role,
                            if (action.role.isSelfImage) ViewerRole.MyImage else ViewerRole.LibraryOwner,
                        )
                    is OpenQuickCreate ->
                        with(action.selfRole) {
                            // Without a self role, quick create opens with an empty name, a null
                            // cover, public set to true and a false last flag; with one, its name,
                            // cover and visibility are used and the flag is true.
                            flow.openQuickCreate(this?.name ?: "", this?.coverImageUrl, this?.isPublic ?: true, this != null)
                        }
                }
            },
            { onEffect(SelectionLimitReachedAction) },
            {
                // The flow is closed before DismissAction is emitted.
                flow.close()
                onEffect(DismissAction)
            },
            {
                // The panel analytics close with the dismissal, and onDismissStart runs either way.
                flow.dispatch(LibraryCloseEvent)
                onDismissStart()
            },
            route == LibraryRoute,
            { tab, visibleCount -> reportDiagnostic(LibraryVisible(tab, visibleCount)) },
            flow::setLibraryForeground,
            { reportDiagnostic(LibraryConfirmEvent) },
            { tab -> reportDiagnostic(LibraryTabSelected(tab)) },
            { role, tab -> reportDiagnostic(LibraryRoleSelected(role, tab)) },
            { role, tab -> reportDiagnostic(LibraryRoleDeselected(role, tab)) },
            { tab -> reportDiagnostic(LibrarySlide(tab)) },
            { reportDiagnostic(LibraryCloseEvent) },
        )
    }

    when (val currentRoute = route) {
        // The library route adds nothing here, since the library overlay above already covers it.
        LibraryRoute -> Unit

        is QuickCreate -> {
            // Only a flow that started in quick create hands the dismissal to the caller.
            val onQuickCreateDismiss: () -> Unit =
                if (startDestination == CreatorMode.QuickCreate) onDismissStart else ({})
            QuickRoleCreateOverlay(
                state = currentRoute.state,
                onPickImage = {
                    reportDiagnostic(QuickCreateImageEvent)
                    onEffect(PickQuickCreateImageAction)
                },
                onSaved = { outcome ->
                    reportDiagnostic(QuickCreateClosed(true))
                    if (flow.startDestination == CreatorMode.Library) {
                        val store = flow.roleCache
                        // If a search was active when saving, the search is reset and the Mine tab
                        // selected, so the library shows that tab once the panel closes.
                        if (store.publicState.value.isSearching) {
                            store.resetSearch()
                            store.selectTab(MineDestination)
                        }
                        flow.closePanel()
                    }
                    onEffect(RoleSaved(outcome))
                },
                onDismiss = {
                    reportDiagnostic(QuickCreateClosed(false))
                    // Cancelling returns a library-started flow to the library with no effect. A
                    // flow that started in quick create closes and reports DismissAction.
                    val effect = if (flow.startDestination == CreatorMode.Library) {
                        // Closing only the panel returns to the library, and the null effect means
                        // nothing is emitted.
                        flow.closePanel()
                        null
                    } else {
                        flow.close()
                        DismissAction
                    }
                    if (effect != null) {
                        onEffect(effect)
                    }
                },
                onBack = onQuickCreateDismiss,
                onNameFocused = { reportDiagnostic(QuickCreateNameInputEvent) },
                onDone = { reportDiagnostic(QuickCreateSubmitEvent) },
                onNameChanged = { reportDiagnostic(QuickCreateNameEditedEvent) },
                onClose = { reportDiagnostic(QuickCreateCancelEvent) },
                onShow = { reportDiagnostic(QuickCreateVisibleEvent) },
            )
        }

        is RolePanel -> RolePanelOverlay(
            state = currentRoute.state,
            onPickImage = { role -> onEffect(PickRoleImage(role)) },
            onEditRole = { role -> onEffect(EditRole(role)) },
            onCreateStory = { role -> onEffect(CreateStory(role)) },
            onDismiss = flow::closePanel,
            creatorName = currentRoute.creatorName,
        )
    }
}
