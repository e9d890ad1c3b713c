/*
 * Uploads question-reply images, then sends them as a reply request over the WebSocket, with a
 * loading indicator shown for the whole run. If an upload fails in a retryable way, nothing
 * succeeds, or a non-cancellation exception occurs, the image-reply state passed to the
 * constructor is restored and a toast is shown. Otherwise pending image messages are added to the
 * store before sending. If sending returns false, updateAfterSend removes them again.
 */
package app.chat

import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyRequest
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.page.data.ImageData
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.buildQuestionReplyBaseImagePayload
import app.globalchat.toGlobalChatRequestExtras
import app.compose3.LoadingController
import app.toast.ToastUtils
import lacp.AppLogger
import drawable.CommonStrings
import kotlinx.coroutines.CancellationException

/**
 * 发送问题图片回复
 *
 * 上传图片后通过 WebSocket 发送回复请求，失败时恢复图片回复状态。
 */
class SendQuestionImageRepliesAction(
    private val input: GlobalZenroBexInput,
    private val images: List<ImageData>,
    private val sessionIndex: Int,
    private val primaryImage: ImageData,
    private val uploadedImages: List<ImageData>,
    private val isBatch: Boolean,
    private val sourceTag: String?,
    private val retryIndex: Int
) {
    suspend fun execute() {
        // Loading is shown before the upload and is reset in finally on every exit path.
        LoadingController.showLoading("")
        try {
            val scene = "question_answer"

            // The upload result goes to onAsrStarted before any outcome check, so that call
            // happens even when the reply is abandoned later.
            val uploadResult = input.batchUploader(images, scene)
            input.onAsrStarted(uploadResult)

            // The first retryable failure stops the whole reply, even if other images uploaded.
            // Its message is shown, or the default retryable-failure text if it has none.
            val retryableFailed = uploadResult.retryableFailedResults.firstOrNull()
            if (retryableFailed != null) {
                input.restoreQuestionImageReplyState(primaryImage, uploadedImages, isBatch, sourceTag, retryIndex)
                ToastUtils.shortToast(retryableFailed.message ?: input.baseImageUploadRetryableFailureMessage())
                return
            }

            // Reaching this point with no successes means every image was discarded. The first
            // discarded message is shown, or the network error text if there is none.
            if (uploadResult.successImages.isEmpty()) {
                input.restoreQuestionImageReplyState(primaryImage, uploadedImages, isBatch, sourceTag, retryIndex)
                val discardedFailed = uploadResult.discardedResults.firstOrNull()
                val errorMessage = discardedFailed?.message ?: CommonStrings.networkErrorText
                ToastUtils.shortToast(errorMessage)
                return
            }

            // At least one image succeeded here. Discarded images only raise a toast when their
            // message is not blank, and sending goes on.
            val discardedFailed = uploadResult.discardedResults.firstOrNull()
            discardedFailed?.message?.takeIf { it.isNotBlank() }?.let { ToastUtils.shortToast(it) }

            val initParam = input.creatorParams().initParam
            val projectType = input.creatorParams().projectType
            val currentState = input.store.currentState
            // The payload built from the successful uploads and sessionIndex gives base images for
            // the request and preview images for local state.
            val imagePayload = buildQuestionReplyBaseImagePayload(uploadResult.successImages, sessionIndex)
            val baseImages = imagePayload.baseImages
            val previewImages = imagePayload.previewImages

            val request = GlobalChatSessionReplyRequest(
                projectId = input.creatorParams().currentProjectId,
                scene = input.creatorParams().currentChatScene,
                projectType = projectType,
                replyType = 0,
                baseImages = baseImages,
                content = null,
                primaryImage = input.creatorParams().primaryImage,
                source = initParam?.source,
                extras = (initParam?.extras).toGlobalChatRequestExtras(),
                globalChatGroup = input.creatorParams().globalChatGroup,
                isFinalCreation = currentState.isRoundEnd,
                trackInfo = input.buildTrackInfo(initParam)
            )

            // The pending messages carry the request id and action. Their ids are kept so
            // updateAfterSend can remove exactly these placeholders if sending fails.
            val newMessages = input.createPendingImageMessages(
                baseImages, request.requestId, input.creatorParams().currentChatScene, request.action
            )
            val newMessageIds = newMessages.map { it.id }.toSet()

            // Chat scene 0 counts as the initial reply. The previews replace primaryImage and
            // uploadedImages, and isBatch becomes true for more than one preview. retryIndex is
            // set to the current questionReplies count, for example 2 existing replies give 2.
            val isInitial = input.creatorParams().currentChatScene == 0
            // 追加待发送的图片消息，首次回复时同步图片预览状态
            input.store.updateState { state ->
                input.stateNormalizer.normalize(
                    state.copy(
                        messages = state.messages + newMessages,
                        primaryImage = if (isInitial) previewImages.firstOrNull() else state.primaryImage,
                        uploadedImages = if (isInitial) previewImages else state.uploadedImages,
                        isBatch = if (isInitial) previewImages.size > 1 else state.isBatch,
                        isAwaitingReply = true,
                        retryIndex = if (isInitial) state.questionReplies.size else state.retryIndex
                    )
                )
            }

            input.tracker.trackSendStart(request)

            // A false result undoes the update made above. The placeholders are removed, the
            // constructor's image-reply state comes back, the reply input is shown again, and
            // onSendFailed is notified.
            val sent = WebSocketProxy.sendMessage(request)
            if (!sent) {
                input.tracker.trackSendFailure(request)
                input.store.updateState { dsg -> dsg.updateAfterSend(newMessageIds) }
                input.onSendFailed("sendQuestionImageReplies")
                return
            }

            input.tracker.trackMessageSend(
                request,
                mapOf(
                    "image_count" to baseImages.size,
                    "upload_scene" to scene,
                    "input_method" to "image"
                )
            )
        } catch (e: Exception) {
            // Cancellation is rethrown so that it propagates rather than being reported as an
            // upload failure. The finally block still resets loading.
            if (e is CancellationException) throw e
            AppLogger.logE("sendQuestionImageReplies failed: ${e.message}", "GlobalZenroBexInput")
            input.restoreQuestionImageReplyState(primaryImage, uploadedImages, isBatch, sourceTag, retryIndex)
            ToastUtils.shortToast(input.baseImageUploadRetryableFailureMessage())
        } finally {
            LoadingController.resetLoadingState()
        }
    }

    /** 发送失败后移除占位消息并恢复图片回复状态 */
    private fun GlobalZenroBexUiState.updateAfterSend(messageIds: Set<String>): GlobalZenroBexUiState {
        // This also restores sourceTag and retryIndex from the constructor and forces
        // isReplyInputVisible to true, so the user can reply again.
        return input.stateNormalizer.normalize(
            copy(
                messages = messages.filterNot { it.id in messageIds },
                primaryImage = this@SendQuestionImageRepliesAction.primaryImage,
                uploadedImages = this@SendQuestionImageRepliesAction.uploadedImages,
                isBatch = this@SendQuestionImageRepliesAction.isBatch,
                sourceTag = this@SendQuestionImageRepliesAction.sourceTag,
                isReplyInputVisible = true,
                isAwaitingReply = false,
                retryIndex = this@SendQuestionImageRepliesAction.retryIndex,
            )
        )
    }
}
