/*
 * Runs one of several click actions chosen by id, with its inputs held in four untyped slots that
 * each branch casts, so a slot of the wrong type throws ClassCastException on invoke. Id 0 reports
 * a voice-panel click and selects a voice, 1 switches a character image and restarts description
 * regeneration, 2 clears a flag and forwards a selection thunk, and any other id handles a role
 * action.
 */
package app.dubbing4

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.character.modify.CharacterModifyUiState
import app.character.modify.CharacterModifyViewModel
import app.character.modify.trackCharacterPanelClick
import app.comment.ui.QuateVikSelectThunk
import app.dubbing3.VoiceTrialViewModel
import app.tabs.TabState
import analytics.Analytics
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.character.CharacterImage
import com.callelor.moment.common.bean.dubbing.VoiceItem
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import profile.RoleItemAction
import profile.UserProfileViewModel
import app.account.AccountHelper

class ActionRunnable(
    val id: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (id) {
            0 -> {
                val userId = first as String
                // Nothing is reported or selected unless AccountHelper's contains operator accepts
                // this user id.
                if (userId in AccountHelper) {
                    val viewModel = second as VoiceTrialViewModel
                    val voiceItem = third as VoiceItem
                    val tabName = (fourth as TabState).selectedTab.value ?: ""
                    val event = Analytics.create("voice_selection_panel_click")
                    event.put("click_name", "voice")
                    event.put("voice_id", voiceItem.voiceId ?: "")
                    event.put("tab_name", tabName)
                    event.put("character_name", viewModel.character?.name ?: "")
                    // Playback entries are merged into the event only when the map holds any.
                    viewModel.playbackMap.takeIf { it.isNotEmpty() }?.let { event.putAll(it) }
                    event.report()
                    viewModel.selectVoice(voiceItem)
                }
            }
            1 -> {
                val uiState = fourth as State<CharacterModifyUiState>
                // The click is tracked before the comparison below, so tapping the already
                // selected image is still reported.
                trackCharacterPanelClick(uiState.value.panelSource, first as String, "version_select")
                val viewModel = second as CharacterModifyViewModel
                val image = third as CharacterImage
                val stateFlow = viewModel.mutableUiState
                // Example: with image "b" selected, tapping "b" stops here while tapping "c"
                // selects it; two null URLs also count as equal.
                if (image.imageUrl != stateFlow.value.selectedImage?.imageUrl) {
                    stateFlow.update { it.copy(selectedImage = image) }
                    image.imageUrl?.let { viewModel.updateImage(it, image.source) }
                    // A null or blank URL still selects the image but starts no regeneration, and
                    // a blank one was still passed to updateImage.
                    val imageUrl = image.imageUrl?.takeIf { it.isNotBlank() }
                    if (imageUrl != null) {
                        val character = stateFlow.value.character
                        val characterDesc = character?.characterDesc?.takeIf { it.isNotBlank() }
                        if (character != null && characterDesc != null) {
                            // Cancelling the previous job first means quick successive taps leave
                            // only the newest regeneration job active.
                            viewModel.descJob?.cancel()
                            viewModel.descJob = viewModel.viewModelScope.launch {
                                viewModel.regenerateDescription(characterDesc, character, imageUrl)
                            }
                        }
                    }
                }
            }
            // The flag is cleared before the callback runs, which then receives a thunk wrapping
            // the item handler and item with zero.
            2 -> {
                (second as MutableState<Boolean>).value = false
                (first as (Any) -> Unit).invoke(
                    QuateVikSelectThunk(third as (QuateVikItem) -> Unit, fourth as QuateVikItem, 0)
                )
            }
            else -> {
                val roleItem = second as RoleSummary
                when (first as RoleItemAction) {
                    RoleItemAction.OpenDetail -> {
                        (fourth as MutableState<RoleSummary?>).value = roleItem
                    }
                    RoleItemAction.CreateSelfRole -> {
                        val viewModel = third as UserProfileViewModel
                        // The role is re-resolved, so the creator opens only if it still maps to
                        // CreateSelfRole, receiving a copy with status true.
                        if (UserProfileViewModel.resolveRoleAction(roleItem) == RoleItemAction.CreateSelfRole) {
                            viewModel.openRoleCreator(roleItem.copy(status = true))
                        }
                    }
                    RoleItemAction.Ignore -> {
                    }
                }
            }
        }
    }
}
