package app.dubbing3

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dimens.DimensProvider
import app.dubbing4.DubbingVoiceViewModel
import app.dubbing4.VoicePageContent
import app.dubbing.voicepage.VoicePageInitParam
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.common.bean.dubbing.VoiceItem
import com.callelor.moment.common.bean.dubbing.VoiceTabInfo
import zendario.audio.AudioSettingsViewModel
import kotlin.collections.getOrNull

@Suppress("UNCHECKED_CAST")
final class VoicePagerContent(
    private val character: DubbingCharacter,
    private val category: String,
    private val index: Int,
    private val offset: Float,
    private val selectedItem: VoiceItem?,
    private val trialViewModel: VoiceTrialViewModel,
    private val selectedIds: Set<String>,
    private val viewModel: AudioSettingsViewModel,
    private val tabsState: State<VoiceContentUiState>,
    private val currentPage: MutableIntState
) : Function4<PagerScope, Int, Composer, Int, Unit> {
    @Composable
    override fun invoke(scope: PagerScope, page: Int, composer: Composer, tabIndex: Int) {
        // A page beyond the current tab list draws nothing rather than failing.
        val currentTab: VoiceTabInfo = tabsState.value.tabs.getOrNull(page) ?: return
        // One view model per character and tab; a null name gives a key such as "null_my", so tabs
        // still stay separate.
        val key: String = character.name + "_" + currentTab.value
        // Composing without a store owner throws instead of creating an unscoped view model.
        val owner: ViewModelStoreOwner = LocalViewModelStoreOwner.current
            ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        // Owners without a default factory get empty extras.
        val extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
        val voicePageViewModel: DubbingVoiceViewModel = viewModel(DubbingVoiceViewModel::class, owner, key, null, extras)
        val param: VoicePageInitParam = VoicePageInitParam(currentTab, category, character, index)
        val spacer: Dp = kotlin.collections.aaod_2.a(12, Dp(DimensProvider.baseSpacing() + offset))
        // Cloned voices are shown as selected on the "my" tab, all others on the "recommend" tab
        val selectedItemForCurrent: VoiceItem? = if (currentTab.value == "my" && this.selectedItem?.isCloned == true || currentTab.value == "recommend" && this.selectedItem?.isCloned != true) this.selectedItem else null
        // Click handler is kept across recompositions until the view model or character changes
        val dependenciesChanged: Boolean = composer.changedInstance(viewModel) or composer.changedInstance(character)
        var onCharacterSelect: Any? = composer.rememberedValue()
        if (dependenciesChanged || onCharacterSelect == Composer.Empty) {
            // Mode 0 sends clicks down the clone-character path.
            onCharacterSelect = CharacterSelectAction(viewModel, character, 0)
            composer.updateRememberedValue(onCharacterSelect)
        }
        // Only the "my" tab follows currentPage; every other tab always opens at 0.
        val finalPage: Int = if (currentTab.value == "my") currentPage.intValue else 0
        // The cast holds because this slot is only ever written with a CharacterSelectAction.
        VoicePageContent(param, spacer, selectedItemForCurrent, voicePageViewModel, trialViewModel, selectedIds, onCharacterSelect as () -> Unit, finalPage)
    }
}
