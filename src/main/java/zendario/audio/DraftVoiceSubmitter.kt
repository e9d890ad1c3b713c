/*
 * Fetches the latest copy of a draft and, if the request is still current, applies the server
 * dubbing info and passes the voice map on to submitVoiceChanges. Otherwise it marks regeneration
 * as FAILED. A result is dropped when requestToken no longer matches requestRevision, when the
 * account was invalidated, or when the user or project changed during the fetch.
 */
package zendario.audio

import app.account.AccountHelper
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.page.draft.DraftFetcher
import com.callelor.moment.home.page.draft.DraftRepositoryProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

/**
 * 拉取最新草稿后提交音色修改。请求已过期、账号已失效或草稿已切换时忽略结果；
 * 拉取失败时将重新生成状态置为失败。
 */
internal suspend fun submitDraftVoices(
    requestToken: Long,
    draftId: String,
    voiceMap: Map<String, VoiceSelectionRegistry.Selection>,
    viewModel: AudioSettingsViewModel,
) {
    try {
        val draft = DraftFetcher.fetch(DraftRepositoryProvider.getInstance(), draftId)
        // These checks run after the suspending fetch because a newer request or an account switch
        // may have happened while it was pending.
        if (requestToken != viewModel.requestRevision || viewModel.isAccountInvalidated) return
        if (viewModel.sessionId != AccountHelper.getCurrentUserId() ||
            draftId != viewModel.getProjectId()) return
        if (draft.isSuccess && draft.data != null) {
            draft.data?.dubbing?.let { serverInfo ->
                viewModel.dubbingCharacterViewModel.applyDubbingInfo(serverInfo)
            }
            // The pending job is cleared before the hand-off, so the next stage starts with no job
            // recorded.
            viewModel.pendingRequestJob = null
            viewModel.submitVoiceChanges(voiceMap, draftId)
        } else {
            viewModel.pendingRequestJob = null
            viewModel.fenbeLixViewModel?.setSwipeHintVisible(false)
            viewModel.uiState.update {
                it.copy(regenerateState = LoadState.FAILED)
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that it propagates, rather than being turned into a FAILED
        // regenerate state.
        throw e
    } catch (e: Exception) {
        // On an exception, only the request token is rechecked, so a superseded request leaves the
        // UI state untouched.
        if (requestToken != viewModel.requestRevision) return
        viewModel.pendingRequestJob = null
        viewModel.fenbeLixViewModel?.setSwipeHintVisible(false)
        viewModel.uiState.update {
            it.copy(regenerateState = LoadState.FAILED)
        }
    }
}
