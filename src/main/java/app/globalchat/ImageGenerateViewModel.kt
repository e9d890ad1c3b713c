/*
 * Holds the recharge and unlock UI state for image generation and drives the story draft unlock.
 * The project id and image list live outside the class and are reached only through the injected
 * provider and updater lambdas, so the class itself owns only the GlobalChatRechargeUiState flow
 * that the UI reads through uiState. handleInsufficientBalance inspects incoming WSResponse
 * objects and sets the overlay type. unlockStoryDraft calls the use case, writes the converted
 * images back through updateImageList and recomputes the remaining points with the same
 * ready-image filter that syncRemainCostPoints uses.
 */
package app.globalchat

import com.callelor.moment.common.bean.wss.code.MessageAction
import app.wellevex.AiGeneratePicData
import app.wellevex.PicGenStatus
import app.wellevex.toAiGeneratePicData
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.bean.user.isNeedUnlock
import com.callelor.moment.common.bean.wss.InsufficientBalanceResponse
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.home.R
import com.callelor.moment.home.page.userprofile.points.usecase.UnlockStoryDraftScopeLambda
import com.callelor.moment.home.page.userprofile.points.usecase.UnlockStoryDraftModels.UnlockStoryDraftResult
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class ImageGenerateViewModel(
    private val projectIdProvider: () -> String,
    internal val imageListProvider: () -> List<AiGeneratePicData>,
    private val updateImageList: (List<AiGeneratePicData>) -> Unit,
    private val unlockStoryDraftUseCase: suspend (String) -> UnlockStoryDraftResult = { projectId ->
        coroutineScope { UnlockStoryDraftScopeLambda(projectId)(this) }
    },
) {
    // Internal so that other code in the module, such as ViewModelCoroutineLambda, can write state
    // directly; the UI should read uiState.
    internal val _uiState = MutableStateFlow(GlobalChatRechargeUiState())
    val uiState = _uiState.asStateFlow()

    // An image counts as ready only when its url is non-blank and its ready flag is set; the cost
    // sums in both syncRemainCostPoints and unlockStoryDraft depend on this.
    internal fun filterReadyImages(images: List<AiGeneratePicData>): List<AiGeneratePicData> =
        images.filter { !it.url.isNullOrBlank() && it.ready }

    fun handleInsufficientBalance(response: WSResponse<*>): Boolean {
        if (response is InsufficientBalanceResponse) {
            // An InsufficientBalanceResponse also matches when its action is 0; any other response
            // type matches only on the exact insufficient-balance action.
            if (response.action == MessageAction.MSG_ACTION_INSUFFICIENT_BALANCE || response.action == 0) {
                updateErrorType(BalanceWarning.InsufficientBalance)
                return true
            }
        } else {
            if (response.action == MessageAction.MSG_ACTION_INSUFFICIENT_BALANCE) {
                updateErrorType(BalanceWarning.InsufficientBalance)
                return true
            }
        }
        // False means the response was not a balance warning and the UI state was left unchanged.
        return false
    }

    // Passing null clears the recharge overlay.
    fun updateErrorType(type: BalanceWarning?) {
        _uiState.update { it.copy(rechargeOverlayShowType = type) }
    }

    fun syncRemainCostPoints(images: List<AiGeneratePicData> = imageListProvider()) {
        // Negative costs are clamped to 0 so they cannot lower the total, e.g. ready images
        // costing 5, -3 and 2 give 7, while a not-ready image costing 10 adds nothing.
        val remainCost = filterReadyImages(images).sumOf { image -> image.cost.coerceAtLeast(0) }
        _uiState.update { it.copy(remainCostPoints = remainCost) }
    }



    suspend fun unlockStoryDraft() {
        // While the loading dialog shows, an unlock is already running, so a repeated call returns
        // at once.
        if (_uiState.value.showLoadingDialog) return
        val projectId = projectIdProvider().takeIf { it.isNotBlank() }
        if (projectId == null) {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_ai_project_id_missing))
            return
        }

        // The loading flag is set before the suspending call, and both result branches clear it
        // again.
        _uiState.update { it.copy(showLoadingDialog = true) }
        when (val result = unlockStoryDraftUseCase(projectId)) {
            is UnlockStoryDraftResult.Failed -> {
                ToastUtils2.shortToast(result.message)
                _uiState.update { it.copy(showLoadingDialog = false) }
            }

            is UnlockStoryDraftResult.Success -> {
                val project = result.data.project
                // Each returned image is marked as not AI generated and without halo, with status
                // FINISH when it has a url and ERROR when it does not; a null project or image
                // list leaves the current list untouched.
                val updatedImages = project?.currentImages?.map { image ->
                    image.toAiGeneratePicData().copy(
                        aiGenerated = false,
                        picGenStatus = if (image.url.isNullOrBlank()) {
                            PicGenStatus.ERROR
                        } else {
                            PicGenStatus.FINISH
                        },
                        showHalo = false,
                    )
                }
                if (updatedImages != null) {
                    updateImageList(updatedImages)
                }

                val hasPaylockAwardReason = project?.isNeedUnlock() == true
                // With new images the remaining cost is recomputed from them, e.g. ready images
                // costing 4 and 6 give 10; with no images but a pending unlock the old value is
                // kept; otherwise it drops to 0.
                val nextRemainCost = if (updatedImages != null) {
                    filterReadyImages(updatedImages).sumOf { image -> image.cost.coerceAtLeast(0) }
                } else if (hasPaylockAwardReason) {
                    _uiState.value.remainCostPoints
                } else {
                    0
                }
                // One update closes the unlock overlay and the loading dialog together, and shows
                // the detailed balance overlay only when the project still needs unlocking.
                _uiState.update {
                    it.copy(
                        showStoryUnlockOverlay = false,
                        showLoadingDialog = false,
                        rechargeOverlayShowType = if (hasPaylockAwardReason) {
                            BalanceWarning.InsufficientBalanceWithDetail
                        } else {
                            null
                        },
                        remainCostPoints = nextRemainCost,
                    )
                }
            }
        }
    }
}
