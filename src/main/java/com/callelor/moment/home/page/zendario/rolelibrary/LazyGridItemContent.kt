/*
 * Renders one role card in a lazy grid from the role at a given index. It works out the role's
 * place among the session's selected roles, whether the role is selected, owned and selectable,
 * and builds click handlers that are remembered across recompositions. In the immediate
 * single-selection mode the card's second action is ClickHandler. In every other mode it is
 * SelectionStateAction, which RoleSelectionAction also receives as selectRole.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class LazyGridItemContent(
    private val items: List<RoleSummary>,
    private val sessionState: RoleLibrarySessionState,
    private val state: RoleLibraryState,
    private val onRoleSelected: (RoleSummary, RoleTab) -> Unit,
    private val tab: RoleTab,
    private val onRoleDeselected: (RoleSummary, Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val onResult: (RoleSummary) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        val role = items[index]
        // Matches by characterId rather than object equality. indexOfFirst gives -1 when the role
        // is absent, and the next line turns that into null, so the third selected role shows
        // position 2.
        val selectedIndex = sessionState.selectedRoles.indexOfFirst { it.characterId == role.characterId }
        val selectedPosition = if (selectedIndex < 0) null else selectedIndex
        val selected = state.isSelected(role)
        val selectable = state.isSelectionAllowed(role)
        val immediateSingle = state.selectionMode == RoleLibrarySelectionMode.ImmediateSingle
        // Keyed on every value the action captures, so a changed role, tab or callback builds a
        // new handler instead of reusing one that holds stale values.
        val selectRole = remember(
            state,
            role,
            onRoleSelected,
            tab,
            onRoleDeselected,
            onDismiss,
        ) {
            SelectionStateAction(
                state = state,
                role = role,
                onRoleSelected = onRoleSelected,
                tab = tab,
                onRoleDeselected = onRoleDeselected,
                onDismiss = onDismiss,
            )
        }
        val immediateSelect = remember(
            state,
            role,
            onRoleSelected,
            tab,
            onResult,
        ) {
            ClickHandler(
                state = state,
                role = role,
                onRoleSelected = onRoleSelected,
                tab = tab,
                onResult = onResult,
                0,
            )
        }
        // Unlock is flagged for any role the state does not own, worked out separately from
        // whether the role may be selected.
        val requiresUnlock = !state.isOwned(role)
        val disabled = selectable.not()
        val click = remember(
            immediateSingle,
            role,
            state,
            selectRole,
            onRoleSelected,
            tab,
            onResult,
        ) {
            // Receives the mode flag along with selectRole and onResult, and its keys mirror these
            // inputs, so it is rebuilt whenever the mode, role or handlers change.
            RoleSelectionAction(
                useImmediateSelection = immediateSingle,
                role = role,
                state = state,
                selectRole = selectRole,
                onRoleSelected = onRoleSelected,
                tab = tab,
                onResult = onResult,
            )
        }
        RoleLibraryCard(
            role,
            selectedPosition,
            requiresUnlock,
            selected,
            disabled,
            selectable,
            click,
            if (immediateSingle) immediateSelect else selectRole,
        )
    }
}
