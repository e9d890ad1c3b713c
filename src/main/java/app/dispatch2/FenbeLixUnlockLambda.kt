/*
 * Runs one story unlock for a project as a suspending call and writes the outcome only while the
 * controller's state store and project are still the ones captured when the call was created. If
 * the use case reports locked billing, the billing and an insufficient-balance overlay are stored.
 * Otherwise a project is taken from the result, or from a fresh draft fetch, and applied to the
 * controller with status 4 and recomputed billing. Errors toast only for the still-current
 * project, and the finally step clears the unlocking flag under the same check.
 */
package app.dispatch2

import app.zendario.form.toFenbeLixPreviewModel
import app.globalchat.BalanceWarning
import app.globalchat.GlobalZenroBexStore
import app.globalchat.FenbeLixBillingState
import app.globalchat.PointsOverlayState
import app.globalchat.resolveFenbeLixComic
import app.globalchat.withFenbeLixBilling
import app.toast.ToastUtils2
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.userprofile.points.usecase.FailedResult
import com.callelor.moment.home.page.userprofile.points.usecase.SuccessResult
import drawable.CommonStrings
import lacp.AppLogger
import java.util.concurrent.CancellationException

/**
 * Holds the store reference so later checks can tell whether the user moved to another store or
 * project while the call was suspended.
 */
private class FenbeLixUnlockLambda(
    private val controller: FenbeLixUnlockController,
    private val projectId: String,
    private val expectedProject: GlobalZenroBexStore
) {
    suspend operator fun invoke() {
        try {
            unlock()
        } catch (exception: CancellationException) {
            // Rethrown so coroutine cancellation propagates; the broader Exception branch below
            // would otherwise catch it and show a network error.
            throw exception
        } catch (exception: Exception) {
            AppLogger.getLogE(exception)
            if (isCurrentProject()) {
                ToastUtils2.shortToast(CommonStrings.networkErrorText)
            }
        } finally {
            // Runs after success, failure and cancellation alike, so the unlocking flag cannot
            // stay set for the current project.
            resetState()
        }
    }

    private suspend fun unlock() {
        when (val result = controller.unlockStoryUseCase.execute(projectId)) {
            is FailedResult -> {
                if (isCurrentProject()) {
                    ToastUtils2.shortToast(result.message)
                }
            }
            is SuccessResult -> {
                // A result for a project that is no longer shown is dropped without any state
                // change.
                if (!isCurrentProject()) return
                val data = result.data
                val billing = FenbeLixBillingState.create(
                    comic = data.project?.resolveFenbeLixComic(),
                    unlockStatus = data.unlockStatus,
                    totalCost = data.totalCost
                )
                // Still locked after the call means the balance did not cover the cost, so only
                // billing and the warning overlay are stored and nothing is applied.
                if (billing.locked) {
                    expectedProject.update { state ->
                        state.withFenbeLixBilling(billing).copy(
                            pointsOverlay = PointsOverlayState(
                                balanceWarning = BalanceWarning.InsufficientBalanceWithDetail
                            )
                        )
                    }
                    return
                }
                val project = data.project
                // The project from the unlock result is used only when it already yields a preview model;
                // otherwise the draft is fetched again.
                val item = if (project != null &&
                    project.resolveFenbeLixComic()?.toFenbeLixPreviewModel() != null
                ) {
                    project
                } else {
                    val response = controller.draftApi.getDraftInfo(
                        projectId = projectId,
                        globalChatGroup = controller.initParamProvider().initParam?.globalChatGroup
                    )
                    if (!response.isSuccess) {
                        if (isCurrentProject()) {
                            ToastUtils2.shortToast(response.responseMsg())
                        }
                        return
                    }
                    // A successful response with no data ends quietly, without a toast.
                    response.data ?: return
                }
                // Checked again because the draft fetch suspends, and because a fetched draft must
                // belong to this same project.
                if (!isCurrentProject() || item.projectId != projectId) return
                val comic = item.resolveFenbeLixComic()
                // Values from the item win; the unlock result fills in only the ones that are
                // null.
                val unlockStatus = item.unlockStatus ?: data.unlockStatus
                val totalCost = item.totalCost ?: data.totalCost
                val updatedBilling = FenbeLixBillingState.create(comic, unlockStatus, totalCost)
                controller.applyFenbeLixUnlock(
                    item.copy(status = 4),
                    updatedBilling
                )
                // Clears any insufficient-balance overlay left from an earlier attempt.
                expectedProject.update { state -> state.copy(pointsOverlay = null) }
                if (!updatedBilling.locked) {
                    controller.prepareInitialConsumptionNotificationIfNeeded()
                }
            }
        }
    }

    private fun resetState() {
        if (isCurrentProject()) {
            controller.updateStoryUnlockState { state ->
                state.copy(isUnlockingStory = false)
            }
        }
    }

    private fun isCurrentProject(): Boolean {
        // Identity comparison: a replacement store holding the same projectId still counts as a
        // different project.
        return controller.stateStore === expectedProject &&
            expectedProject.state.projectId == projectId
    }
}
