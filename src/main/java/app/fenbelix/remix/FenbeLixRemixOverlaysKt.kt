/*
 * Renders the remix editor's overlays from RemixUiState and turns role-library picks into
 * replacements. The panel, the role library overlay and the recharge overlay all depend on a
 * non-null editor; the library shows while roleLibrary is set, and the recharge overlay shows in
 * the RECHARGE phase. A role confirmed in the library goes through onRolesSelected, which accepts
 * it only while that same library instance is active and a selection is in progress. It then
 * writes the replacement, closes the picker and recomputes prepay tips in a coroutine, where a
 * generation counter lets only the latest request publish.
 */
package app.fenbelix.remix

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope

import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2

import app.compose.content.CharacterReplacementComponents
import app.functions.PointsViewModel
import app.compose2.debugTestTag
import feature.config.IconResources
import points.recharge.PointRechargeOverLay
import recharge.PointRechargeInitParam
import traverse.TraverseRole
import traverse.TraverseRoleLibraryOverlay

import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch

@Composable
internal fun FenbeLixRemixOverlays(
    state: RemixUiState,
    viewModel: RemixViewModel,
    currentPage: String
) {
    // Without an editor nothing renders, including the role library and recharge overlays below.
    val editor = state.editor ?: return
    // Any phase other than READY blocks the panel and disables every role card.
    val busy = editor.phase != RemixPhase.READY
    CharacterReplacementComponents.CharacterReplacementPanel(
        title = stringResource(R.string.home_interactive_remix_title),
        iconRes = IconResources.getCharacterTraverseIconRes(),
        blocked = busy,
        onClose = viewModel::dismiss
    ) {
        // Keyed on localProjectId, so switching projects cancels a selection left over from the
        // previous one, while recomposing with the same id does not rerun it.
        LaunchedEffect(editor.localProjectId) {
            viewModel.cancelRoleSelection()
        }
        CharacterReplacementComponents.CharacterReplacementHint(
            text = state.prepayTips ?: stringResource(R.string.home_interactive_remix_roles_hint),
            modifier = Modifier.debugTestTag("interactive_remix_hint")
        )
        CharacterReplacementComponents.CharacterReplacementRoleRow {
            items(
                items = editor.sourceRoles,
                key = { role -> role.sourceCharacterId.orEmpty() }
            ) { role ->
                val sourceId = role.sourceCharacterId.orEmpty()
                // A card shows the chosen replacement for its source role when one exists,
                // otherwise the source role itself.
                val displayed = editor.replacements[sourceId] ?: role
                CharacterReplacementComponents.CharacterReplacementRoleCard(
                    name = displayed.name,
                    imageUrl = displayed.imageUrl,
                    enabled = !busy,
                    onClick = { viewModel.selectRole(sourceId) },
                    modifier = Modifier.debugTestTag("interactive_remix_role_$sourceId")
                )
            }
        }
        CharacterReplacementComponents.CharacterReplacementDivider(Modifier.padding(top = 13.dp))
        val generating = editor.phase == RemixPhase.CHECKING || editor.phase == RemixPhase.GENERATING
        // Submit needs an item id, at least one replacement, the READY phase and no open role
        // library, so it stays disabled with one replacement while the library is still open.
        CharacterReplacementComponents.CharacterReplacementGenerateButton(
            text = stringResource(R.string.home_character_traverse_generate_sparkles),
            loading = generating,
            enabled = editor.itemId.isNotBlank() && editor.replacements.isNotEmpty() && editor.phase == RemixPhase.READY && state.roleLibrary == null,
            onClick = viewModel::submit,
            modifier = Modifier
                .padding(vertical = 12.dp)
                .debugTestTag("interactive_remix_submit")
        )
    }
    // Confirming passes this exact flow instance, which onRolesSelected compares by identity
    // against the current state.
    state.roleLibrary?.let { flow ->
        TraverseRoleLibraryOverlay(
            flow = flow,
            currentPage = currentPage,
            localProjectId = editor.localProjectId,
            onSelectAlbum = viewModel::navigateToAlbumPicker,
            onConfirm = { viewModel.onRolesSelected(flow, it) },
            onDeleted = {},
            onChecks = { viewModel.openCreator(it, false) },
            onConsumed = { viewModel.openCreator(it, true) },
            onPageEnter = {},
            onPageExit = {
                // Only clear the selection if this overlay is still the active one
                if (viewModel.uiState.value.roleLibrary === flow) {
                    viewModel.clearRoleSelection()
                }
            },
            onCreateEvent = {}
        )
    }
    // The recharge overlay gets its PointsViewModel from the composition's ViewModel store and
    // passes localProjectId along as a creator param.
    if (editor.phase == RemixPhase.RECHARGE) {
        val pointsViewModel: PointsViewModel = androidx.lifecycle.viewmodel.compose.viewModel()
        PointRechargeOverLay(
            pointsViewModel = pointsViewModel,
            initParam = PointRechargeInitParam(
                fromPage = currentPage,
                creatorParams = mapOf(
                    "local_project_id" to editor.localProjectId
                )
            ),
            onCloseOverLay = viewModel::dismissRecharge,
            onRechargeFinish = viewModel::rechargeFinished
        )
    }
}

private fun RemixViewModel.onRolesSelected(
    flow: RoleLibraryViewModel2,
    roles: List<TraverseRole>
) {
    val current = uiState.value
    // Drops confirmations from a library that was replaced or closed, and any that arrive when no
    // selection is in progress.
    if (current.roleLibrary !== flow || !isSelecting) {
        return
    }
    val editor = current.editor ?: return
    val originalId = current.rolePickerSourceId ?: return
    // Exactly one role must be selected, so an empty or multi-role list is ignored.
    val selected = roles.singleOrNull() ?: return
    val roleId = selected.roleId
    val nameReady = !roleId.isNullOrBlank() && selected.name.isNotBlank()
    // Rejects roles without a non-blank id and name, a non-READY editor, an unknown source, or a
    // roleId already used by another source, so mapping r1 to source B fails while A holds r1, but
    // mapping r1 to A again passes.
    val updated = if (
        nameReady &&
        editor.phase == RemixPhase.READY &&
        editor.sourceRoles.any { it.sourceCharacterId == originalId } &&
        editor.replacements.none { it.key != originalId && it.value.roleId == roleId }
    ) {
        editor.copy(replacements = editor.replacements + (originalId to selected))
    } else {
        editor
    }
    // When rejected, nothing changes, the picker stays open and the library is not told to accept
    // the role.
    if (updated != editor) {
        flow.confirmAcceptedRoles(listOfNotNull(roleId))
        clearRoleSelection()
        uiState.value = current.copy(editor = updated, rolePickerSourceId = null, roleLibrary = null)
        val oldData = buildFenbeLixRemixData(editor)
        val newData = buildFenbeLixRemixData(updated)
        // Tips are recomputed only when the derived request data actually differs.
        if (newData != oldData) {
            activeJob?.cancel()
            // Bumping generation before launching lets a finished task see that a newer request
            // has replaced it.
            val marker = generation + 1
            generation = marker
            // Clearing tips at once makes the hint fall back to the default string until the new
            // result arrives.
            uiState.value = uiState.value.copy(prepayTips = null)
            // With no character replacements no task is launched and the tips stay null.
            if (newData.characterReplacements.isNotEmpty()) {
                activeJob = viewModelScope.launch {
                    // A failing calculateTask is caught here, so the tips simply stay null.
                    runCatching {
                        calculateTask(newData)
                    }.onSuccess { task ->
                        if (generation == marker && uiState.value.editor?.localProjectId == updated.localProjectId) {
                            uiState.updateAndGet { it.copy(prepayTips = task.prepayTips) }
                        }
                    }
                }
            }
        }
    }
}
