/*
 * Suspend lambda for the final onboarding step. Once the progress snapshot reads zero, it logs
 * analytics and may register a generation indicator on the main view model. It then clears the
 * view model's submit fields and emits a login-success navigation event. The submit response and
 * flags are read before that reset.
 */
package app.onboarding

import analytics.onboarding.OnboardingAnalytics
import app.draft2.MainViewModelProvider
import app.brarotia.OnboardStep
import app.navigation2.BraroTiaKey
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.user.resolveCoverImage
import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorPhase
import com.callelor.moment.home.page.main.viewmodel.TabImageSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import lacp.AppLogger

class OnboardFinishLambda(
    val stage: OnboardStep,
    val viewModel: BraroTiaViewModel,
    val key: BraroTiaKey,
    val progressState: BottomScrollSnapshot,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // For any other stage this is a no-op: nothing is cleared or emitted.
        if (stage != OnboardStep.FINISH) return
        val progressFlow = androidx.compose.runtime.snapshotFlow { progressState.progress.value.toFloat() }
        // Suspends until the snapshotted progress emits exactly 0f, so nothing below runs before
        // then.
        progressFlow.first { it == 0f }
        val uiState = viewModel.uiState.value
        val submitResponse = viewModel.submitResponse
        val stickerIds = uiState.selectedStickerIds
        val introText = uiState.introText
        AppLogger.logD("introLen=${introText.length}", "BraroTiaVM")
            .toString()
        val targetKey = key.targetKey
        // ── 上报埋点 ──
        OnboardingAnalytics.log(
            stickerCount = stickerIds.size,
            hasPhoto = !uiState.uploadedBaseImageNetUri.isNullOrBlank(),
            hasText = introText.isNotBlank(),
        )
        // ── 在导航前注册生成指示器到 VM ──
        run {
            val response = submitResponse ?: return@run
            // With no submit response, or once the result has arrived, no indicator is registered.
            if (viewModel.resultArrived) return@run
            val draft = response.draft
            // The response's project id wins over the draft's. Blank ids count as missing, and
            // with neither id the indicator is skipped.
            val projectId = response.projectId?.takeIf { it.isNotBlank() }
                ?: draft?.projectId?.takeIf { it.isNotBlank() }
                ?: return@run
            // A non-blank resolved cover URL becomes a network source; otherwise non-blank draft
            // text becomes a local source; else coverSrc is null.
            val coverSrc = draft?.let { resolveCoverImage(it) }?.url?.takeIf { it.isNotBlank() }
                ?.let { TabImageSource("network", it) }
                ?: (draft?.initialData?.text?.takeIf { it.isNotBlank() }?.let {
                    TabImageSource.ofLocal(it)
                })
            if (!MainViewModelProvider.isInitialized()) {
                AppLogger.logW("insertGenerationIndicator skipped: MainViewModelProvider not initialized", "BraroTiaVM")
                return@run
            }
            // Not started with isQueued true gives QUEUING; anything else gives GENERATING.
            val phase = if (!viewModel.generationStarted && response.isQueued == true) GenerationIndicatorPhase.QUEUING else GenerationIndicatorPhase.GENERATING
            val vm = MainViewModelProvider.getMainViewModel()
            vm.setGenerationIndicatorVisible(
                true,
                projectId,
                coverSrc,
                phase = phase
            )
        }
        // 清理 submit 临时状态
        viewModel.submitResponse = null
        // These resets run on every FINISH pass, whether or not an indicator was registered.
        viewModel.resultArrived = false
        viewModel.generationStarted = false
        // ── 触发登录引导成功 ──
        viewModel.navigatorDispatcher.value.emit(NavigationEvent.HandleLoginSuccess(targetKey = targetKey))
    }
}
