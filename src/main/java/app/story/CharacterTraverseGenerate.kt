/*
 * Submits a character traverse generation: it runs the story precheck, reports the precheck
 * outcome, and then stops in one of three ways. On failure it shows a toast, and when the balance
 * is short it shows a prompt. Otherwise it switches the UI to a generating overlay and shows the
 * home generation indicator. Every return path calls resetTraverseLoading and writes UI changes
 * through mutableUiState.update.
 */
package app.story

import app.draft2.MainViewModelProvider
import app.toast.ToastUtils2
import com.callelor.moment.common.bean.base.isRiskError
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.TraverseCreationData
import com.callelor.moment.common.bean.wss.isGenerationQueueWaiting
import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorPhase
import com.callelor.moment.home.page.main.viewmodel.TabImageSource
import app.zendario.PrecheckStoryResult
import traverse.GeneratingStatus
import traverse.NoOverlay
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * 提交角色穿越：先走预检，通过后更新穿越状态并显示生成指示器。
 */
suspend fun StoryFeedCardViewModel.characterTraverseGenerate(
    imagePath:String,
    creationId:String,
    pageId:String,
    pageType:String,
    traverseIndex:Int,
    generatingStatusFlag:Boolean
) {
    val feedCardViewModel = this
    // The precheck always gets empty input, a text project type and no extra images, and
    // imageEnabled is always true because an empty string is blank.
    val response = precheckStoryUseCase.execute(
        input = "",
        imageEnabled = "".isBlank(),
        baseImagePath = imagePath,
        storyIsVideo = false,
        projectType = ProjectType.TEXT.value,
        traverseStoryId = pageId,
        traverseCreation = TraverseCreationData(id = creationId),
        imagePathList = emptyList(),
   )
    if (response is PrecheckStoryResult.Failure) {
        feedCardViewModel.resetTraverseLoading()
        // A risk error code is reported as "risk", and any other failure reports the server
        // message. That message is also toasted after the overlay is reset to NoOverlay.
        val precheckStatus = if (response.errorCode.isRiskError()) {
            "risk"
        } else {
            response.message
        }
        feedCardViewModel.reportCharacterTraversePrecheckResult(
            storyId = pageId,
            projectId = "",
            pageType = pageType,
            precheckStatus = precheckStatus,
            traverseIndex = traverseIndex,
            requestId = creationId
        )
        feedCardViewModel.clearPostscriptState()
        mutableUiState.update { current ->
            current.copy(
                traverseGeneratingStatus = NoOverlay,
            )
        }
        ToastUtils2.shortToast(response.message)
        return
    }

    // Past the Failure branch the result is taken as Success, but data can still be null. In that
    // case projectId is null and the balance check below is skipped.
    val data = (response as PrecheckStoryResult.Success).response.data
    // A blank project id becomes null, so the reports send an empty string and the indicator
    // receives null.
    val projectId = data?.projectId?.takeIf { it.isNotBlank() }
    // The precheck is only reported as not enough when isBalanceSufficient is explicitly false. A
    // missing assetPrecheck reports an empty status.
    val resolvedPrecheckStatus = if (
        data?.assetPrecheck?.isBalanceSufficient == false
    ) {
        "asset_precheck_not_enough"
    } else {
        ""
    }
    feedCardViewModel.reportCharacterTraversePrecheckResult(
        storyId = pageId,
        projectId = projectId.orEmpty(),
        pageType = pageType,
        precheckStatus = resolvedPrecheckStatus,
        traverseIndex = traverseIndex,
        requestId = creationId
    )

    val balance = data?.assetPrecheck
    // An insufficient balance opens the not-enough prompt for this pageId and returns before the
    // generate-start report and the indicator.
    if (balance != null && !balance.isBalanceSufficient) {
        feedCardViewModel.resetTraverseLoading()
        mutableUiState.update {
            it.copy(
                showTraverseBalanceNotEnough = true,
                traverseBalanceNotEnoughPageId = pageId,
                traverseGeneratingStatus = NoOverlay,
            )
        }
        return
    }
    mutableUiState.update {
        it.copy(
            traverseGeneratingStatus = GeneratingStatus(imagePath, generatingStatusFlag),
        )
    }

    feedCardViewModel.reportCharacterTraverseGenerateStart(
        storyId = pageId,
        projectId = projectId.orEmpty(),
        pageType = pageType,
        requestId = creationId
    )

    feedCardViewModel.resetTraverseLoading()
    // If traverseLoading still reads true after the reset, the code waits 500 ms for the panel to
    // close before the panel flags below are cleared.
    if (mutableUiState.value.traverseLoading) {
        // 等待穿越面板关闭
        delay(500L)
    }
    mutableUiState.update {
        it.copy(
            traverseProgressText = "",
            traverseLoading = false,
            isTraversePanelVisible = false,
            isTraverseInputFocused = false,
        )
    }

    feedCardViewModel.maybeShowNonHomeGeneratingToast()

        val queueInfo = data?.creation?.queueInfo
    // The position falls back from queueInfo to creation.position, then to 0. The phase is QUEUING
    // only when isGenerationQueueWaiting accepts that info and position.
    val queuePosition = queueInfo?.position ?: data?.creation?.position ?: 0
    val generationPhase = if (isGenerationQueueWaiting(queueInfo, queuePosition)) {
        GenerationIndicatorPhase.QUEUING
    } else {
        GenerationIndicatorPhase.GENERATING
    }
    // The home indicator shows the local image path as its tab image and uses the chosen phase.
    MainViewModelProvider
        .getHomeMainViewModel()
        .setGenerationIndicatorVisible(
            visible = true,
            projectId = projectId,
            tabImage = TabImageSource.ofLocal(imagePath),
            phase = generationPhase
        )
    feedCardViewModel.clearPostscriptState()
}
