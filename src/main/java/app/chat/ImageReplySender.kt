/*
 * Uploads one chat image and then sends it as a session reply over the WebSocket, keeping the chat
 * UI state in step with each outcome. Invoking the object reads the current session values through
 * host.stateProvider, records the upload start and hands the image to the uploader. A successful
 * upload continues in sendImageRequest, which builds the request, appends a local image message to
 * host.store before sending, and rolls that message back if the send is rejected. A failed upload
 * only re-enables input and shows the error message as a toast.
 */
package app.chat

import app.zendario.uploadImage
import app.wellevex.toImageInfo
import app.globalchat.GlobalChatConfig
import app.globalchat.GlobalZenroBexUiState
import app.message.LocalImageMessage
import app.toast.ToastUtils2
import app.tracking.trackMessageSend
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyRequest
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import kotlinx.coroutines.CoroutineScope

/**
 * GlobalZenroBex 聊天图片发送协调类，负责图片上传、消息创建、回调适配和发送流程。
 */
internal class ImageReplySender(
    private val host: host,
    private val imageData: ImageData,
    private val source: ChatImageSource,
    private val initParam: GlobalZenroBexInitParam?,
    private val contextId: String?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Without an uploader the call returns at once, so nothing is tracked and the UI state is
        // left as it is.
        val uploader = host.uploader ?: return
        // This scene is used only for tracking; the uploader gets effectiveScene instead. For
        // example, baseImageNum 0 gives "question_answer" and any other count gives
        // "chat_context_image".
        val uploadScene = if (host.stateProvider.invoke().baseImageNum == 0) "question_answer" else "chat_context_image"
        val projectType = host.stateProvider.invoke().projectType
        val isFenbeLixProjectType = GlobalChatConfig.isFenbeLixProjectType(projectType)
        host.tracker.trackUploadStart(uploadScene, imageData.photoSource)
        val effectiveScene = host.resolveUploadScene(source, isFenbeLixProjectType)
        // These ids are read before the upload, but sendImageRequest reads projectId and sessionId
        // again at send time, so the upload and the request can carry different values.
        val sessionId = host.stateProvider.invoke().sessionId
        val projectId = host.stateProvider.invoke().projectId

        // Only the URL from the success callback is used and only the message from the error
        // callback; the second argument of each is ignored.
        uploader.uploadImage(
            imageData,
            uploadScene = effectiveScene,
            sessionId = sessionId,
            projectId = projectId,
            onSuccess = { uploadedUrl, _ ->
                sendImageRequest(
                    host,
                    uploadScene,
                    imageData,
                    source,
                    isFenbeLixProjectType,
                    projectType,
                    initParam,
                    contextId,
                    uploadedUrl
                )
            },
            onError = { message, _ -> onUploadFailed(host, contextId, message) }
        )
    }

    companion object {
        private fun sendImageRequest(
            host: host,
            uploadScene: String,
            imageData: ImageData,
            source: ChatImageSource,
            isFenbeLixProjectType: Boolean,
            projectType: Int,
            initParam: GlobalZenroBexInitParam?,
            contextId: String?,
            uploadedUrl: String
        ) {
            host.tracker.trackUploadSuccess(uploadScene, uploadedUrl, imageData.photoSource)
            val localId = host.generateLocalId()
            // If no download URL can be derived, the message shows the original local path
            // instead.
            val displayPath = OssUrlUtils.toDownloadUrl(uploadedUrl) ?: imageData.path
            // The copy is marked as a network image and keeps the raw uploaded URL in networkPath,
            // while path holds the display URL.
            val uploadedImageData = imageData.copy(
                type = ImageType.TYPE_NETWORK,
                path = displayPath,
                networkPath = uploadedUrl
            )
            val imageInfo = uploadedImageData.toImageInfo()
            val additionalImages = host.resolveConversationImages(source, imageInfo, isFenbeLixProjectType)
            val baseImages = host.resolveBaseImages(source, imageInfo)
            // The image counts as a question image only when it comes from QUESTION_BASE_IMAGES
            // and no base image exists yet. Only in that case does the message replace the cover
            // image and move the pager.
            val isQuestionScenario = source == ChatImageSource.QUESTION_BASE_IMAGES &&
                host.stateProvider.invoke().baseImageNum == 0
            // The cover image and pager index are saved before the optimistic update so that a
            // failed send can put them back.
            val previousCoverImage = host.store.currentState().coverImage
            val previousPagerIndex = host.store.currentState().selectedPagerIndex
            val state = host.store.currentState()

            val request = GlobalChatSessionReplyRequest(
                host.stateProvider.invoke().projectId,
                host.stateProvider.invoke().baseImageNum,
                projectType = projectType,
                replyType = 0,
                baseImages = baseImages,
                conversationImages = additionalImages,
                sessionId = host.stateProvider.invoke().sessionId,
                source = initParam?.source,
                extras = GlobalChatConfig.toGlobalChatRequestExtras(initParam?.extras),
                actionGroupId = host.stateProvider.invoke().actionGroupId,
                isDryRun = state.isDryRun,
                trackInfo = host.trackInfoProvider.invoke(initParam)
            )
            // The third argument is true only for images picked from the chat input.
            val shouldRequestInteractiveCard = GlobalZenroBexHints.shouldActivateFenbeLixCardGenerationHintForInput(
                projectType,
                state.fenbeLixCardHint,
                source == ChatImageSource.CHAT_INPUT_IMAGES
            )
            host.onBaseImageMessagesBuilt(shouldRequestInteractiveCard)
            // The local message is added before sending, so the UI shows it at once and waits for
            // a reply.
            host.store.update { current ->
                appendLocalReply(localId, displayPath, request, uploadedImageData, isQuestionScenario, host, current)
            }
            host.tracker.trackReplySent(request)
            // When sendMessage returns false, the hint flag is reset, the local message is removed
            // and the saved cover, pager index and contextId are restored.
            if (!WebSocketProxy.sendMessage(request)) {
                host.tracker.trackReplySendFailed(request)
                host.onBaseImageMessagesBuilt(false)
                host.store.update { current ->
                    removePendingImage(
                        isQuestionScenario,
                        previousCoverImage,
                        previousPagerIndex,
                        contextId,
                        host,
                        localId,
                        current
                    )
                }
                host.onSendFailed("sendImageReply")
            } else {
                host.tracker.trackMessageSend(
                    request,
                    mapOf(
                        "image_count" to (additionalImages?.size ?: baseImages.orEmpty().size),
                        "upload_scene" to uploadScene,
                        "input_method" to if (source == ChatImageSource.QUESTION_BASE_IMAGES) "image" else "text"
                    )
                )
            }
        }

        private fun appendLocalReply(
            localId: String,
            displayPath: String,
            request: GlobalChatSessionReplyRequest,
            imageData: ImageData,
            isCoverUpdate: Boolean,
            host: host,
            state: GlobalZenroBexUiState
        ): GlobalZenroBexUiState {
            // The message is linked to the request through request.requestId and request.action.
            // On a cover update the pager index becomes aiGeneratePicDataList.size; with three
            // entries that is index 3, one past the last entry.
            val updated = state.copy(
                messages = state.messages + LocalImageMessage(
                    localId,
                    displayPath,
                    request.requestId,
                    imageData = imageData,
                    isCoverUpdate = isCoverUpdate,
                    action = request.action
                ),
                coverImage = if (isCoverUpdate) imageData else state.coverImage,
                isAwaitingReply = true,
                selectedPagerIndex = if (isCoverUpdate) state.aiGeneratePicDataList.size else state.selectedPagerIndex
            )
            // Every state change here goes through inputFeature.syncState, and its result is what
            // the store keeps.
            return host.inputFeature.syncState(updated)
        }

        // 发送失败：移除本地消息，并在问题场景下恢复之前的封面和页码
        private fun removePendingImage(
            isCoverUpdate: Boolean,
            previousCoverImage: ImageData?,
            previousPagerIndex: Int,
            contextId: String?,
            host: host,
            localId: String,
            state: GlobalZenroBexUiState
        ): GlobalZenroBexUiState {
            // Only the message whose id equals localId is removed. contextId is reset to the value
            // given when the sender was created, whatever it is at that point.
            val updated = state.copy(
                messages = state.messages.filter { message -> message.id != localId },
                coverImage = if (isCoverUpdate) previousCoverImage else state.coverImage,
                contextId = contextId,
                isInputEnabled = true,
                isAwaitingReply = false,
                selectedPagerIndex = if (isCoverUpdate) previousPagerIndex else state.selectedPagerIndex
            )
            return host.inputFeature.syncState(updated)
        }

        private fun onUploadFailed(host: host, contextId: String?, message: String) {
            // On upload failure no local message has been added yet, so only the input fields are
            // restored before the toast is shown.
            host.store.update { current -> restoreInput(contextId, host, current) }
            ToastUtils2.shortToast(message)
        }

        private fun restoreInput(
            contextId: String?,
            host: host,
            state: GlobalZenroBexUiState
        ): GlobalZenroBexUiState {
            // This changes the same input fields as removePendingImage but leaves messages, cover
            // image and pager index untouched.
            val updated = state.copy(
                contextId = contextId,
                isInputEnabled = true,
                isAwaitingReply = false
            )
            return host.inputFeature.syncState(updated)
        }
    }
}
