/*
 * Switches a draft's voices on the IO dispatcher, then discards the result if the request token,
 * account, user or draft changed meanwhile. On success, it removes submitted selections that were
 * not edited again and applies the returned dubbing info. It then resets regeneration to IDLE,
 * shows a toast and reports an analytics event. On failure, it sets regeneration to FAILED.
 */
package zendario.audio

import analytics.AppLogEventBuilder
import app.account.AccountHelper
import app.zendario.SwitchVoiceLambda
import app.zendario.SwitchVoiceUseCase
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程切换草稿音色；结果仍有效时更新配音信息与界面状态，成功后提示并上报事件。
 */
internal suspend fun submitVoiceSettings(
    requestToken: Long,
    draftId: String,
    submittedVoices: Map<String, VoiceSelectionRegistry.Selection>,
    viewModel: AudioSettingsViewModel,
) {
    val switchVoiceUseCase = viewModel.switchVoiceUseCase
    // Each key keeps only its voice id, for example {"a" to a selection with voiceId "v1"} becomes
    // {"a" to "v1"}.
    val requestedVoices = submittedVoices.mapValues { (_, selection) -> selection.voiceId }
    val voiceConfig = withContext(Dispatchers.IO) {
        SwitchVoiceLambda(
            draftId = draftId,
            voiceConfig = requestedVoices,
            switchVoiceUseCase = switchVoiceUseCase,
        )()
    }
    // This check runs after the IO call returns, since state may have moved on while the call was
    // running.
    if (requestToken != viewModel.requestRevision || viewModel.isAccountInvalidated ||
        viewModel.sessionId != AccountHelper.getCurrentUserId() ||
        draftId != viewModel.getProjectId()) return
    viewModel.pendingRequestJob = null
    viewModel.fenbeLixViewModel?.setSwipeHintVisible(false)
    when (voiceConfig) {
        is SwitchVoiceUseCase.SwitchVoiceResult.Success -> {
            viewModel.pendingVoiceMap = null
            val ui = viewModel.dubbingCharacterViewModel.dubbingUiState.value
            // 移除已提交且未再改动的音色选择
            val selections = viewModel.dubbingCharacterViewModel.ui.selectedVoices
            for ((key, submitted) in submittedVoices) {
                // Only entries equal to what was submitted are removed, so a choice changed during
                // the request stays pending.
                if (selections[key] == submitted) {
                    selections.remove(key)
                }
            }
            // The locally shown dubbingEnabled flag overrides whatever the server returned.
            val dubbingInfo = voiceConfig.dubbingInfo.copy(dubbingEnabled = ui.dubbingEnabled)
            viewModel.dubbingCharacterViewModel.applyDubbingInfo(dubbingInfo)
            viewModel.onCompleted?.invoke()
            viewModel.uiState.update {
                it.copy(regenerateState = LoadState.IDLE)
            }
            ToastUtils2.shortToast(StringResources.getString(R.string.home_ai_dubbing_complete))
            // For example, dialogue voice ids [v1, null, v1, v2] give "v1,v2". Null or empty
            // dialogues give an empty string.
            val voiceIds = dubbingInfo.dialogues
                ?.mapNotNull { it.voiceId }
                ?.distinct()
                ?.takeIf { it.isNotEmpty() }
                ?.joinToString(",").orEmpty()
            AppLogEventBuilder.create("update_voice_settings").run {
                val baseParams = viewModel.getCreatorBaseMap()
                // An empty base map is skipped, so the event carries only voice_id_list.
                if (baseParams.isNotEmpty()) {
                    putAll(baseParams)
                }
                putString("voice_id_list", voiceIds)
                report()
            }
        }
        is SwitchVoiceUseCase.SwitchVoiceResult.Failed -> {
            viewModel.uiState.update {
                it.copy(regenerateState = LoadState.FAILED)
            }
        }
    }
}
