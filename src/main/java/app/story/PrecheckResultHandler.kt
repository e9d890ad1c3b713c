/*
 * Applies a traverse precheck result to the redesigned traverse session that submitted it. The
 * precheck runs on the IO dispatcher, and each later state write checks the session by identity,
 * so a session closed, replaced or resubmitted meanwhile is left alone. A failure reports the
 * error and returns the editor to READY, and a short balance parks it in WAITING_FOR_RECHARGE. A
 * success reports the generation start, shows GENERATING for 500 ms, closes the session and shows
 * the home generation indicator.
 */
package app.story

import analytics.AppLogEventBuilder
import app.draft2.MainViewModelProvider
import app.toast.ToastUtils
import com.callelor.moment.common.bean.base.isRiskError
import com.callelor.moment.common.bean.user.PatternType
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.isGenerationQueueWaiting
import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorPhase
import com.callelor.moment.home.page.main.viewmodel.TabImageSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import traverse.GenerationStatus
import traverse.TraverseEventReporter
import traverse.TraversePendingSubmission
import traverse.TraversePrecheckUseCase

/**
 * Takes the request that submitRedesignedTraverse or onRedesignedTraverseRechargeFinished has just
 * stored as the session's pending submission.
 */
internal suspend fun StoryFeedCardViewModel.handleTraversePrecheck(traverseRequest: TraversePendingSubmission) {
    val result = withContext(Dispatchers.IO) {
        rewriteTraversePrecheckUseCase.precheck(traverseRequest)
    }
    // The session is read only after the precheck returns; with no open session the result is
    // dropped without any report.
    val baselineSession = mutableUiState.value.redesignedTraverseSession ?: return
    // Reference equality: only the exact submission this precheck was started for may be answered,
    // and a session whose pending submission has changed ignores the stale result.
    if (baselineSession.editor.pendingSubmission !== traverseRequest) return

    when (result) {
        is TraversePrecheckUseCase.PrecheckResult.Failed -> {
            // A code of -1 is reported as network_error, risk errors as risk, and anything else as
            // other; the project id is empty because none was issued.
            val failReason = when {
                result.errorCode.isRiskError() -> "risk"
                result.errorCode == -1 -> "network_error"
                else -> "other"
            }
            TraverseEventReporter.reportPrecheckResult(
                context = baselineSession.trackingContext,
                projectId = "",
                metrics = traverseRequest.metrics,
                errorName = failReason,
            )
            // Inside the update the current session is compared with the baseline again, so a
            // session changed after the read above is kept as it is.
            mutableUiState.update { state ->
                if (state.redesignedTraverseSession !== baselineSession) return@update state
                // An editor without a pending submission keeps its instance, which lets the check
                // below reuse the baseline session unchanged.
                val readyEditor = baselineSession.editor.let { editor ->
                    if (editor.pendingSubmission == null) {
                        editor
                    } else {
                        editor.copy(
                            submissionPhase = GenerationStatus.READY,
                            pendingSubmission = null,
                        )
                    }
                }
                state.copy(
                    redesignedTraverseSession = if (readyEditor === baselineSession.editor) {
                        baselineSession
                    } else {
                        baselineSession.copy(editor = readyEditor)
                    }
                )
            }
            ToastUtils.shortToast(result.message)
        }
        is TraversePrecheckUseCase.PrecheckResult.Success -> {
            val data = result.response.data
            // A blank project id counts as none: it is reported as empty and passed to the
            // indicator as null.
            val projectId = data?.projectId?.takeIf { it.isNotBlank() }
            val assetPrecheck = data?.assetPrecheck
            // Only an asset precheck that is present and reports a short balance counts as
            // insufficient; a missing one lets the generation go ahead.
            val balanceInsufficient = assetPrecheck != null && !assetPrecheck.isBalanceSufficient

            TraverseEventReporter.reportPrecheckResult(
                context = baselineSession.trackingContext,
                projectId = projectId.orEmpty(),
                metrics = traverseRequest.metrics,
                errorName = if (balanceInsufficient) "asset_precheck_not_enough" else "",
            )

            if (balanceInsufficient) {
                // Only a CHECKING editor with a pending submission moves to WAITING_FOR_RECHARGE,
                // and it keeps that submission so the recharge-finished path can precheck it
                // again.
                val waitingEditor = baselineSession.editor.let { editor ->
                    if (editor.submissionPhase == GenerationStatus.CHECKING && editor.pendingSubmission != null) {
                        editor.copy(submissionPhase = GenerationStatus.WAITING_FOR_RECHARGE)
                    } else {
                        editor
                    }
                }.let { editor ->
                    if (editor == baselineSession.editor) baselineSession else baselineSession.copy(editor = editor)
                }
                mutableUiState.update { state ->
                    if (state.redesignedTraverseSession !== baselineSession) return@update state
                    state.copy(redesignedTraverseSession = waitingEditor)
                }
                // While the session waits for a recharge, none of the generation-start steps below
                // may run.
                return
            }

            val ctx = baselineSession.trackingContext
            val generateStartEvent = AppLogEventBuilder.createWithParam(
                "creator_basic_group_generate_start",
                "project_id",
                projectId.orEmpty(),
            )
            // For example, two source role slots plus one added role give avatar_num 3.
            generateStartEvent.putNumber("avatar_num", traverseRequest.addedRoles.size + traverseRequest.currentRoleSlots.size)
            generateStartEvent.putNumber("customized_avatar_num", traverseRequest.customizedAvatarCount)
            generateStartEvent.putNumber("project_type", ProjectType.TEXT.value)
            generateStartEvent.putString("local_project_id", ctx.localProjectId)
            generateStartEvent.putNumber("copy_type", PatternType.TRAVERSE.value)
            generateStartEvent.putString("source_group_id", ctx.traversedStoryId)
            generateStartEvent.putString("entry_source", ctx.entrySource.key)
            generateStartEvent.putString(
                "is_character_replaced",
                (traverseRequest.metrics.replacedCharacterCount > 0).toString(),
            )
            generateStartEvent.putString(
                "is_character_added",
                (traverseRequest.metrics.addedCharacterCount > 0).toString(),
            )
            generateStartEvent.send()

            // The pending submission is cleared as generation starts, so the session no longer
            // matches any precheck result for that request.
            val generateSession = baselineSession.editor.let { editor ->
                if (editor.submissionPhase == GenerationStatus.CHECKING && editor.pendingSubmission != null) {
                    editor.copy(
                        submissionPhase = GenerationStatus.GENERATING,
                        pendingSubmission = null,
                    )
                } else {
                    editor
                }
            }.let { editor ->
                if (editor == baselineSession.editor) baselineSession else baselineSession.copy(editor = editor)
            }
            mutableUiState.update { state ->
                if (state.redesignedTraverseSession !== baselineSession) return@update state
                state.copy(redesignedTraverseSession = generateSession)
            }
            // After the delay, the session is closed only if it is still the one set to
            // GENERATING; a session changed in between stays open.
            delay(500)

            mutableUiState.update { state ->
                if (state.redesignedTraverseSession !== generateSession) return@update state
                state.copy(redesignedTraverseSession = null)
            }
            val maybeCreation = data?.creation
            maybeShowNonHomeGeneratingToast()
            // The queue position comes from the queue info first, then from the creation, and
            // falls back to 0; together with the queue info it chooses QUEUING or GENERATING.
            val creationPosition = maybeCreation?.queueInfo?.position ?: maybeCreation?.position ?: 0
            val maybePhase = if (isGenerationQueueWaiting(maybeCreation?.queueInfo, creationPosition)) GenerationIndicatorPhase.QUEUING else GenerationIndicatorPhase.GENERATING
            val mainViewModel = MainViewModelProvider.getHomeMainViewModel()
            // The indicator's tab image is built locally from the submitted description.
            mainViewModel.setGenerationIndicatorVisible(
                visible = true,
                projectId = projectId,
                tabImage = TabImageSource.ofLocal(traverseRequest.description),
                phase = maybePhase,
            )

        }
    }
}
