package app.dubbing3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dubbing4.DubbingVoiceViewModel
import app.dubbing4.VoicePageContent
import app.dubbing.voicepage.VoicePageInitParam
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.common.bean.dubbing.VoiceItem
import com.callelor.moment.common.bean.dubbing.VoiceTabInfo
import zendario.audio.AudioSettingsViewModel

/**
 * One page of the voice pager: the voice list of the tab at [page].
 */
@Composable
fun VoicePagerContent(
    character: DubbingCharacter,
    category: String,
    index: Int,
    page: Int,
    bottomPadding: Dp,
    selectedVoice: VoiceItem?,
    viewModel: VoiceTrialViewModel,
    interceptFlow: Set<String>,
    audioSettingViewModel: AudioSettingsViewModel,
    tabsState: VoiceUiState,
    selectedTab: Int,
) {
    // A page beyond the current tab list draws nothing rather than failing.
    val currentTab: VoiceTabInfo = tabsState.tabInfoList.getOrNull(page) ?: return
    // One view model per character and tab; a null name gives a key such as "null_my", so tabs
    // still stay separate.
    val key: String = character.name + "_" + currentTab.value
    val voicePageViewModel: DubbingVoiceViewModel = viewModel(key = key)
    val param = VoicePageInitParam(currentTab, category, character, index)
    // Cloned voices are shown as selected on the "my" tab, all others on the "recommend" tab
    val selectedItemForCurrent: VoiceItem? =
        if (currentTab.value == "my" && selectedVoice?.isCloned == true ||
            currentTab.value == "recommend" && selectedVoice?.isCloned != true
        ) selectedVoice else null
    // Click handler is kept across recompositions until the view model or character changes.
    // Mode 0 sends clicks down the clone-character path.
    val onCharacterSelect = remember(audioSettingViewModel, character) {
        CharacterSelectAction(audioSettingViewModel, character, 0)
    }
    // Only the "my" tab follows the selected tab; every other tab always opens at 0.
    val finalPage: Int = if (currentTab.value == "my") selectedTab else 0
    VoicePageContent(
        param,
        bottomPadding,
        selectedItemForCurrent,
        voicePageViewModel,
        viewModel,
        interceptFlow,
        onCharacterSelect,
        finalPage,
    )
}
