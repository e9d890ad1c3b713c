package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
fun RoleLibraryFlowOverlay(
    flow: RoleLibraryViewModel2,
    onEffect: (RoleLibraryEffect) -> Unit,
    onDismissRequest: () -> Unit = {},
    onLibraryMviEvent: (LibraryEvent) -> Unit = {},
) {
    val startDestination = flow.startDestination
    val route by flow.routeFlow.collectAsState()
    val libraryState by flow.roleCache.sessionFlow.collectAsState()

    // Diagnostics go to the flow first, then to the caller.
    fun reportDiagnostic(event: LibraryEvent) {
        flow.recordDiagnostic(event)
        onLibraryMviEvent(event)
    }

    // The library overlay is composed only for flows that start in Library. It stays composed
    // while other routes are shown, and the flag below is true only on LibraryRoute.
    if (startDestination == CreatorMode.Library) {
        RoleLibraryOverlay(
            flow.roleCache,
            { action ->
                when (action) {
                    is ConfirmSelection -> Unit
                    is OpenQuickCreate ->
                        reportDiagnostic(LibraryCreateRoleClick(libraryState.tab, action.selfRole != null))
                    is OpenOwnerPanel ->
                        reportDiagnostic(LibraryEditRole(action.role, libraryState.tab))
                }
                // Diagnostics from the first `when` are always reported before this one runs the
                // action. ConfirmSelection sends no diagnostic.
                when (action) {
                    is ConfirmSelection ->
                        onEffect(ConfirmSelection2(action.roles))
                    is OpenOwnerPanel ->
                        flow.openRolePanel(
                            action.role,
                            if (action.role.isMine) RolePanelSource.MyImage else RolePanelSource.LibraryOwner,
                        )
                    is OpenQuickCreate ->
                        with(action.selfRole) {
                            // With no selfRole, quick create opens with an empty name, no cover
                            // and public set to true, and the last argument is false. With a
                            // selfRole, its fields prefill the form and the flag is true.
                            flow.openQuickCreate(this?.name ?: "", this?.coverImageUrl, this?.isPublic ?: true, this != null)
                        }
                }
            },
            { onEffect(LibraryActionRequested) },
            {
                // The flow is closed before RoleLibraryClosed is emitted.
                flow.close()
                onEffect(RoleLibraryClosed)
            },
            {
                // There may be no active session, and onDismissRequest runs either way.
                flow.activeSession?.close()
                onDismissRequest()
            },
            route == LibraryRoute,
            { tab, visibleCount -> reportDiagnostic(LibraryTabVisible(tab, visibleCount)) },
            flow::setLibraryForeground,
            { reportDiagnostic(LibraryRetry) },
            { tab -> reportDiagnostic(LibraryTabSelected(tab)) },
            { role, tab -> reportDiagnostic(LibraryRoleSelected(role, tab)) },
            { role, tab -> reportDiagnostic(LibraryRoleDeselected(role, tab)) },
            { tab -> reportDiagnostic(LibrarySlide(tab)) },
            { reportDiagnostic(LibraryVisible) },
        )
    }

    when (val currentRoute = route) {
        // LibraryRoute draws nothing here because the overlay above already handles it.
        LibraryRoute -> Unit

        is QuickCreate -> {
            // Only a flow that started in quick create hands the dismissal to the caller.
            val onQuickCreateDismiss: () -> Unit =
                if (startDestination == CreatorMode.QuickCreate) onDismissRequest else ({})
            QuickRoleCreateOverlay(
                currentRoute.state,
                {
                    reportDiagnostic(QuickCreateImageEvent)
                    onEffect(RoleImagePickEffect)
                },
                { outcome ->
                    reportDiagnostic(QuickCreateCompletedEvent(true))
                    if (flow.startDestination == CreatorMode.Library) {
                        val store = flow.roleCache
                        // An active search is cleared and the store switches to MineDestination
                        // before returning to the library.
                        if (store.uiState.value.isSearching) {
                            store.clearSelection()
                            store.navigateTo(MineDestination)
                        }
                        flow.backToLibrary()
                    }
                    onEffect(CharacterListAction(outcome))
                },
                {
                    reportDiagnostic(QuickCreateCompletedEvent(false))
                    // Cancelling returns a library-started flow to the library with no effect. A
                    // flow that started in quick create closes and reports RoleLibraryClosed.
                    val effect = if (flow.startDestination == CreatorMode.Library) {
                        flow.backToLibrary()
                        null
                    } else {
                        flow.close()
                        RoleLibraryClosed
                    }
                    if (effect != null) {
                        onEffect(effect)
                    }
                },
                onQuickCreateDismiss,
                { reportDiagnostic(QuickCreateVisibleEvent) },
                { reportDiagnostic(QuickCreateNameInputEvent) },
                { reportDiagnostic(QuickCreateNameEditedEvent) },
                { reportDiagnostic(QuickCreateCancelEvent) },
                { reportDiagnostic(QuickCreateErrorDismissedEvent) },
            )
        }

        is RolePanel -> RolePanelOverlay(
            currentRoute.state,
            { role -> onEffect(RoleLongPressed(role)) },
            { role -> onEffect(RoleTapped(role)) },
            { role -> onEffect(RoleShareRequested(role)) },
            flow::returnToLibrary,
            currentRoute.creatorName,
        )
    }
}
