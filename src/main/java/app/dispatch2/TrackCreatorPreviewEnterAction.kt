/*
 * Reports entry into the creator preview. It assembles the project id, creator entrance and enter
 * creator id, and skips with an error log if any of them is blank. Otherwise it runs the tracking
 * use case and logs success or failure.
 */
package app.dispatch2

import lacp.AppLogger
import app.zendario.PreviewEnterResult

internal class TrackCreatorPreviewEnterAction(
    private val viewModel: GlobalZenroBexPublishViewModel,
) {
    suspend operator fun invoke() {
        val baseEvent = viewModel.tracker.baseParams()
        val initParam = viewModel.initParamProvider().initParam
        // The project id prefers the provider's current id and falls back to the base params. The
        // other two values prefer the base params and fall back to the init param. For example, a
        // blank creator_entrance with initParam.source "x" yields "x".
        var projectId = viewModel.initParamProvider().currentProjectId.ifBlank { baseEvent["project_id"].orEmpty() }
        var creatorEntrance = baseEvent["creator_entrance"].orEmpty().ifBlank { initParam?.source.orEmpty() }
        var enterCreatorId = baseEvent["enter_creator_id"].orEmpty()
            .ifBlank { initParam?.customEntranceInfo?.enterCreatorId.orEmpty() }

        if (projectId.isBlank() || creatorEntrance.isBlank() || enterCreatorId.isBlank()) {
            AppLogger.logE(
                "Track creator preview enter skipped: projectId=$projectId, creatorEntrance=$creatorEntrance, enterCreatorId=$enterCreatorId",
                "GlobalZenroBexPublish",
            )
            return
        }

        when (val result = viewModel.trackCreatorPreviewEnterUseCase.execute(
            projectId = projectId,
            creatorEntrance = creatorEntrance,
            enterCreatorId = enterCreatorId,
        )) {
            is PreviewEnterResult.Success -> {
                AppLogger.logD(
                    "Track creator preview enter success",
                    "GlobalZenroBexPublish",
                )
            }
            is PreviewEnterResult.Failed -> {
                AppLogger.logE(
                    "Track creator preview enter failed: ${result.message}",
                    "GlobalZenroBexPublish",
                )
            }
        }
    }
}
