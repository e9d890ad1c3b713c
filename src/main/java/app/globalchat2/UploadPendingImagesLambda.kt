/*
 * Uploads the pending base images as one batch and keeps the UI state in step with it. invoke
 * first marks the images as uploading. It then runs the batch, starting each image through
 * BaseImageStartUploadLambda from index 0, and reports the result. Next it toasts the first
 * non-blank retryable failure message. Finally it merges the result into the state. Both state
 * steps go through the companion functions, which pass each new state through the chat feature's
 * state synchronizer.
 */
package app.globalchat2

import app.globalchat.BaseImageUploadBatchResult
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.ImageUploadBatch
import app.toast.ToastUtils2
import com.callelor.moment.home.page.data.ImageData

internal class UploadPendingImagesLambda(
    private val session: GlobalZenroBexSession,
    private val pendingImages: ArrayList<ImageData>,
) {
    suspend operator fun invoke() {
        session.stateStore.updateState {
            applyUploadingState(pendingImages, this, session)
        }
        val result = ImageUploadBatch.uploadPendingImages(
            images = pendingImages,
            startUpload = BaseImageStartUploadLambda(session = session, startIndex = 0),
        )
        session.maybeReportUpload(result)
        // Only the first retryable failure is toasted, so several failures show a single toast.
        result.retryableFailedResults.firstOrNull()?.message?.takeIf { it.isNotBlank() }?.let {
            ToastUtils2.shortToast(it)
        }
        session.stateStore.updateState {
            applyUploadResult(session, result, this)
        }
    }

    companion object {
        fun applyUploadingState(
            imageList: List<ImageData>,
            stateValue: GlobalZenroBexUiState,
            session: GlobalZenroBexSession,
        ): GlobalZenroBexUiState {
            val nextState = stateValue.copy(
                baseImageUploadStates = session.withUploadingBaseImages(
                    stateValue.baseImageUploadStates,
                    imageList,
                ),
            )
            return session.chatFeature.stateSynchronizer.synchronized(nextState)
        }

        fun applyUploadResult(
            session: GlobalZenroBexSession,
            result: BaseImageUploadBatchResult,
            stateValue: GlobalZenroBexUiState,
        ): GlobalZenroBexUiState {
            val nextBaseImageUploadStates = session.withBaseImageUploadResult(
                stateValue.baseImageUploadStates,
                result,
            )
            val nextBaseImageList = session.mergeBaseImageUploadResult(
                stateValue.baseImageList,
                result,
            )
            val nextState = stateValue.copy(
                coverImageData = nextBaseImageList.firstOrNull()
                    ?: stateValue.coverImageData,
                baseImageList = nextBaseImageList,
                baseImageUploadStates = nextBaseImageUploadStates,
                baseImageUploadFailedExitSignal = if (nextBaseImageList.isEmpty()) {
                    stateValue.baseImageUploadFailedExitSignal + 1
                } else {
                    stateValue.baseImageUploadFailedExitSignal
                },
            )
            // The focus request is added before synchronizing, so the synchronizer sees it.
            val nextStateWithFocus = session.withBaseImageUploadFocusRequest(nextState)
            return session.chatFeature.stateSynchronizer.synchronized(nextStateWithFocus)
        }
    }
}
