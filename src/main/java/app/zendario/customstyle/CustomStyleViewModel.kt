/*
 * All screen state lives in one MutableStateFlow of CustomStyleDraft, changed only through update
 * calls. Its step field picks the sub-screen, and generationStatus tracks upload, creation,
 * generation and saving. Creating and completing a style go through the REST api. Generation
 * progress arrives as socket messages for projectId, which the suspend handlers fold into the
 * draft. The socket listener is registered in init, moved when the server returns another project,
 * and removed in onCleared. BackgroundQuateVikGenManager holds edit snapshots, background tracking
 * and a cached draft, so a style can be followed after the page closes and resumed later.
 */
package app.zendario.customstyle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.toast.ToastUtils
import app.util2.StringResources
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.QuateVikCancelData
import com.callelor.moment.common.bean.wss.QuateVikCancelRequest
import com.callelor.moment.common.bean.wss.QuateVikEditReferenceData
import com.callelor.moment.common.bean.wss.QuateVikEditReferenceRequest
import com.callelor.moment.common.bean.wss.QuateVikGenCompleteData
import com.callelor.moment.common.bean.wss.QuateVikGenCompleteResponse
import com.callelor.moment.common.bean.wss.QuateVikGenErrorData
import com.callelor.moment.common.bean.wss.QuateVikGenErrorResponse
import com.callelor.moment.common.bean.wss.QuateVikImageUpdateData
import com.callelor.moment.common.bean.wss.QuateVikImageUpdateResponse
import com.callelor.moment.common.bean.wss.QuateVikInQueueData
import com.callelor.moment.common.bean.wss.QuateVikInQueueResponse
import com.callelor.moment.common.bean.wss.QuateVikNameGeneratedData
import com.callelor.moment.common.bean.wss.QuateVikNameGeneratedResponse
import com.callelor.moment.common.bean.wss.QuateVikQueueCanceledData
import com.callelor.moment.common.bean.wss.QuateVikRegenerateCoverData
import com.callelor.moment.common.bean.wss.QuateVikRegenerateCoverRequest
import com.callelor.moment.common.bean.wss.QuateVikRetryData
import com.callelor.moment.common.bean.wss.QuateVikRetryRequest
import com.callelor.moment.common.bean.wss.QuateVikSafetyBlockedData
import com.callelor.moment.common.bean.wss.QuateVikSafetyBlockedResponse
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.zendario.QuateVikDraftInfo
import com.callelor.moment.common.bean.zendario.QuateVikGenerationStatus
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.home.R
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import com.callelor.moment.home.page.zendario.customstyle.data.CompleteCustomStyleRequest
import com.callelor.moment.home.page.zendario.customstyle.data.CompleteSuccess
import com.callelor.moment.home.page.zendario.customstyle.data.Completing
import com.callelor.moment.home.page.zendario.customstyle.data.CreateCustomStyleRequest
import com.callelor.moment.home.page.zendario.customstyle.data.Creating
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleApi
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleDraft
import com.callelor.moment.home.page.zendario.customstyle.data.EditResult
import com.callelor.moment.home.page.zendario.customstyle.data.GenerationComplete
import com.callelor.moment.home.page.zendario.customstyle.data.GenerationStatus
import com.callelor.moment.home.page.zendario.customstyle.data.Idle
import com.callelor.moment.home.page.zendario.customstyle.data.ImageUpdating
import com.callelor.moment.home.page.zendario.customstyle.data.InfoEdit
import com.callelor.moment.home.page.zendario.customstyle.data.LoadingDraft
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceEdit
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem
import com.callelor.moment.home.page.zendario.customstyle.data.SelectImages
import com.callelor.moment.home.page.zendario.customstyle.data.Uploading
import com.callelor.moment.home.page.zendario.customstyle.data.getInstance
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import zendario.generation.BackgroundQuateVikGenManager
import java.util.UUID

/**
 * Drives the custom art style flow: picks reference images, uploads them, creates the style,
 * follows the generation over the socket, and saves it. The screen only renders [uiState].
 */
class CustomStyleViewModel(projectId: String) : ViewModel() {

    /** The project the style belongs to; generation messages arrive under this id. */
    var projectId: String = projectId
        /**
         * This changes only when createStyle gets a different non-blank project id from the
         * server, and the socket listener is moved along with it.
         */
        private set

    /**
     * Each ViewModel starts with a fresh random localId, which createStyle sends in the create
     * request.
     */
    val uiState = MutableStateFlow(CustomStyleDraft(localId = UUID.randomUUID().toString()))

    val api: CustomStyleApi = CustomStyleApi.getInstance()

    val imageUploader = FileUploader()

    /** Set while a queue cancel waits for the server's confirmation (or the 3 s fallback). */
    var pendingCancelCallback: (() -> Unit)? = null

    /** Reference images as they were when the user opened the reference editor. */
    var initialReferenceImages: List<ReferenceImageItem> = emptyList()
        /**
         * Only openReferenceEdit sets this; backToResult restores it when leaving the reference
         * editor.
         */
        private set

    /**
     * A single listener instance is kept so the very same object can be unregistered, both on a
     * project change and in onCleared.
     */
    private val socketListener = QuateVikSocketListener(this, 1)

    init {
        // The listener is registered under the initial projectId. onCleared unregisters it under
        // whatever projectId holds at that time.
        WebSocketProxy.registerListener(projectId, socketListener)
    }

    /** The style id carried by a generation message, or null for other messages. */
    fun extractStyleId(response: WSResponse<*>): String? = when (val data = response.data) {
        is QuateVikNameGeneratedData -> data.styleId
        is QuateVikImageUpdateData -> data.styleId
        is QuateVikGenCompleteData -> data.styleId
        is QuateVikGenErrorData -> data.styleId
        is QuateVikSafetyBlockedData -> data.styleId
        is QuateVikInQueueData -> data.styleId
        is QuateVikQueueCanceledData -> data.styleId
        else -> null
    }

    /** Replaces the reference images with the picked ones and starts a new generation. */
    fun onImagesSelected(images: List<ReferenceImageItem>) {
        // An empty pick leaves the state untouched and starts nothing.
        if (images.isEmpty()) return
        // Images past maxReferenceImages are dropped: with a max of 4, picking 6 keeps the first
        // 4.
        uiState.update { it.copy(referenceImages = images.take(it.maxReferenceImages)) }
        startGeneration()
    }

    /** Uploads the reference images, then asks the server to create the style. */
    fun startGeneration() {
        // The list is read before the update; the upload lambda writes the uploaded copies back
        // through onSuccess.
        val images = uiState.value.referenceImages
        // The result step shows Uploading at once, before any network work starts.
        uiState.update { it.copy(step = EditResult, generationStatus = Uploading) }
        viewModelScope.launch {
            // The invoke suspends until the upload ends. On failure the user goes back to the
            // picker with status Idle.
            UploadReferenceImagesLambda(
                sourceImages = images,
                viewModel = this@CustomStyleViewModel,
                onFailure = { uiState.update { it.copy(step = SelectImages, generationStatus = Idle) } },
                onSuccess = { uploaded -> uiState.update { it.copy(referenceImages = uploaded) } },
            )()
            // The list is read again from state because onSuccess replaced it with the uploaded
            // items.
            val uploaded = uiState.value.referenceImages
            // If any item still has no cdnUrl, the coroutine stops here and no style is created.
            if (uploaded.any { it.cdnUrl == null }) return@launch
            // Every url is non-null at this point, so mapNotNull keeps all images in their order.
            createStyle(uploaded.mapNotNull { it.cdnUrl })
        }
    }

    /**
     * Creates the style through the REST api. On success it records the server style id, remaining
     * count, expected image count and queue place, and resets progress to Generating(0).
     */
    private suspend fun createStyle(urls: List<String>) {
        uiState.update { it.copy(generationStatus = Creating) }
        // An exception is logged and turned into a null response. The check below treats that like
        // a failed response, since data is then null.
        val response = try {
            api.createCustomStyle(CreateCustomStyleRequest(projectId, uiState.value.localId, urls))
        } catch (e: Exception) {
            AppLogger.logE("createCustomStyle failed: ${e.message}", "CustomStyleViewModel")
            null
        }
        val data = response?.data
        if (!response.isSuccess() || data == null) {
            // The server's msg is shown when non-blank, otherwise the generic create-failed text.
            // The same text goes into Failed.
            val message = response?.msg.orEmpty().ifBlank { StringResources.getString(R.string.home_style_create_failed) }
            ToastUtils.shortToast(message)
            uiState.update { it.copy(generationStatus = GenerationStatus.Failed(message)) }
            return
        }
        // A blank id from the server keeps the current project. Otherwise the listener is
        // unregistered under the old id before projectId changes, then registered under the new
        // id, so later messages for the new project reach it.
        if (data.projectId.isNotBlank() && data.projectId != projectId) {
            WebSocketProxy.unregisterListener(projectId, socketListener)
            projectId = data.projectId
            WebSocketProxy.registerListener(projectId, socketListener)
        }
        // isInQueue is true only for a position above 0. currentImages is cleared so that progress
        // counts up from Generating(0).
        uiState.update {
            it.copy(
                serverStyleId = data.styleId,
                remainingCount = data.remainingCount,
                expectedImageCount = data.expectedImageCount,
                queuePosition = data.position,
                queueEstimatedMinutes = data.estimatedTime,
                isInQueue = data.position > 0,
                currentImages = emptyList(),
                generationStatus = GenerationStatus.Generating(0),
            )
        }
    }

    /**
     * A missing title is stored as an empty name. The style name follows the generated title only
     * when the title is marked safe and the user has not typed a name of their own.
     */
    suspend fun onNameGenerated(response: QuateVikNameGeneratedResponse) {
        val data = response.data ?: return
        val title = data.title.orEmpty()
        uiState.update {
            it.copy(
                generatedName = title,
                nameSafe = data.isNameSafe,
                styleName = if (data.isNameSafe && !it.hasCustomName) title.takeStyleName() else it.styleName,
                generationStatus = GenerationStatus.NameGenerated(title, data.content.orEmpty(), data.isNameSafe),
            )
        }
    }

    /**
     * A message without images is ignored. Any image update clears isInQueue, since images are
     * arriving.
     */
    suspend fun onImageUpdate(response: QuateVikImageUpdateResponse) {
        val images = response.data?.currentImages ?: return
        uiState.update {
            it.copy(
                currentImages = images,
                isInQueue = false,
                generationStatus = if (it.generationStatus is GenerationStatus.Generating) {
                    // Progress becomes the number of images in the message, so 3 images give
                    // Generating(3).
                    GenerationStatus.Generating(images.size)
                } else {
                    // Other statuses, such as ImageUpdating or NameGenerated, are left as they
                    // are.
                    it.generationStatus
                },
            )
        }
    }

    /**
     * This completes even when the message has no data, keeping the images already held.
     */
    suspend fun onGenComplete(response: QuateVikGenCompleteResponse) {
        val images = response.data?.currentImages
        uiState.update {
            val current = images ?: it.currentImages
            // An existing cover is kept. Otherwise the first image with a non-blank url becomes
            // the cover, or an empty string if no image has one.
            it.copy(
                currentImages = current,
                coverUrl = it.coverUrl.ifBlank { current.firstOrNull { img -> !img.url.isNullOrBlank() }?.url.orEmpty() },
                isInQueue = false,
                generationStatus = GenerationComplete,
            )
        }
    }

    /**
     * Missing data or blank content falls back to the generic generation-failed text; the job also
     * leaves the queue.
     */
    fun handleGenError(response: QuateVikGenErrorResponse) {
        val message = response.data?.content.orEmpty().ifBlank { StringResources.getString(R.string.home_style_generation_failed) }
        uiState.update { it.copy(isInQueue = false, generationStatus = GenerationStatus.Failed(message)) }
    }

    /**
     * A message without data leaves the state unchanged; missing content or blocked type become
     * empty strings.
     */
    suspend fun onSafetyBlocked(response: QuateVikSafetyBlockedResponse) {
        val data = response.data ?: return
        uiState.update {
            it.copy(
                isInQueue = false,
                generationStatus = GenerationStatus.SafetyBlocked(data.content.orEmpty(), data.blockedType.orEmpty()),
            )
        }
    }

    /**
     * A message without data is ignored. Otherwise the queue place and wait are updated and the
     * job is marked queued.
     */
    suspend fun onInQueue(response: QuateVikInQueueResponse) {
        val data = response.data ?: return
        uiState.update {
            it.copy(isInQueue = true, queuePosition = data.position, queueEstimatedMinutes = data.estimatedWaitMinutes)
        }
    }

    /** The server confirmed the queue cancel: runs the waiting callback once. */
    suspend fun onQueueCanceled() {
        // The callback is cleared before it runs, so a later call to this method finds null and
        // runs nothing.
        val callback = pendingCancelCallback ?: return
        pendingCancelCallback = null
        callback()
    }

    /** Leaves the queue; [onCanceled] runs on the server's confirmation or after 3 s without one. */
    fun cancelQueue(onCanceled: () -> Unit) {
        // With no server style there is nothing to cancel, so the caller is called back at once.
        val styleId = uiState.value.serverStyleId
        if (styleId == null) {
            onCanceled()
            return
        }
        // The waiting callback also stops background tracking of the style before it runs
        // onCanceled.
        pendingCancelCallback = {
            BackgroundQuateVikGenManager.removeStyle(styleId)
            onCanceled()
        }
        WebSocketProxy.sendMessage(QuateVikCancelRequest(projectId).apply { data = QuateVikCancelData(styleId) })
        // The fallback runs in viewModelScope, so it ends if the ViewModel is cleared before any
        // confirmation arrives.
        viewModelScope.launch { CustomStyleCollectLambda(this@CustomStyleViewModel, 4).run() }
    }

    /** Asks the server to generate the images that failed again. */
    fun retryFailedImages() {
        // With no server style id, nothing changes and nothing is sent.
        val styleId = uiState.value.serverStyleId ?: return
        // The status points at the first image with no url: images [ok, missing, missing] give
        // ImageUpdating(1). If none is missing, indexOfFirst's -1 is raised to 0.
        uiState.update { state ->
            state.copy(generationStatus = ImageUpdating(state.currentImages.indexOfFirst { it.url.isNullOrBlank() }.coerceAtLeast(0)))
        }
        WebSocketProxy.sendMessage(QuateVikRetryRequest(projectId).apply { data = QuateVikRetryData(styleId, "image") })
    }

    /** Asks the server for a new cover; the mode 0 listener only logs a failed acknowledgement. */
    fun regenerateCover() {
        val styleId = uiState.value.serverStyleId ?: return
        // The cover is cleared at once. onGenComplete later fills a blank cover from the first
        // image that has a url.
        uiState.update { it.copy(coverUrl = "", generationStatus = ImageUpdating()) }
        WebSocketProxy.sendOnceRequest(
            QuateVikRegenerateCoverRequest(projectId).apply { data = QuateVikRegenerateCoverData(styleId) },
            QuateVikSocketListener(this, 0),
            WebSocketProxy.DEFAULT_SHORT_TIMEOUT,
        )
    }

    fun updateStyleName(name: String) {
        // takeStyleName shapes the typed text. hasCustomName stops later generated titles from
        // replacing it.
        uiState.update { it.copy(styleName = name.takeStyleName(), hasCustomName = true) }
    }

    fun openInfoEdit() {
        uiState.update { it.copy(step = InfoEdit) }
    }

    fun openReferenceEdit() {
        // The list is captured before the step changes so that backToResult can restore it. With a
        // server id, BackgroundQuateVikGenManager also keeps it, and resumeDraft reads it back.
        initialReferenceImages = uiState.value.referenceImages
        uiState.value.serverStyleId?.let { BackgroundQuateVikGenManager.saveEditSnapshot(it, initialReferenceImages) }
        uiState.update { it.copy(step = ReferenceEdit) }
    }

    /** Back from the name or reference editor; reference edits that were not regenerated are dropped. */
    fun backToResult() {
        // The step is read before it is set to EditResult, so only leaving ReferenceEdit restores
        // the references; leaving InfoEdit keeps them.
        uiState.update {
            it.copy(
                step = EditResult,
                referenceImages = if (it.step == ReferenceEdit) initialReferenceImages else it.referenceImages,
            )
        }
        // Leaving either editor clears the stored snapshot, including InfoEdit, where none was
        // taken.
        uiState.value.serverStyleId?.let { BackgroundQuateVikGenManager.clearEditSnapshot(it) }
    }

    /**
     * Removes every image with that id; an unknown id changes nothing.
     */
    fun removeReferenceImage(id: String) {
        uiState.update { state -> state.copy(referenceImages = state.referenceImages.filterNot { it.id == id }) }
    }

    /**
     * New images go after the current ones, and anything past the max is cut: with 3 kept, 2 added
     * and a max of 4, the last added image is dropped.
     */
    fun addReferenceImages(images: List<ReferenceImageItem>) {
        uiState.update { it.copy(referenceImages = (it.referenceImages + images).take(it.maxReferenceImages)) }
    }

    /** Uploads the edited reference images and has the server regenerate the style from them. */
    fun regenerateWithReferences() {
        // With no server style there is nothing to regenerate.
        val styleId = uiState.value.serverStyleId ?: return
        val images = uiState.value.referenceImages
        uiState.update { it.copy(step = EditResult, generationStatus = Uploading) }
        viewModelScope.launch {
            // On upload failure the user returns to the reference editor and the status goes back
            // to GenerationComplete.
            UploadReferenceImagesLambda(
                sourceImages = images,
                viewModel = this@CustomStyleViewModel,
                onFailure = { uiState.update { it.copy(step = ReferenceEdit, generationStatus = GenerationComplete) } },
                onSuccess = { uploaded -> uiState.update { it.copy(referenceImages = uploaded) } },
            )()
            // The return leaves the coroutine if any image still lacks a cdnUrl, so nothing is
            // cleared, reset or sent.
            val urls = uiState.value.referenceImages.map { it.cdnUrl ?: return@launch }
            // The snapshot is dropped only after every new reference is uploaded. The draft then
            // restarts at Generating(0) with no images and no cover.
            BackgroundQuateVikGenManager.clearEditSnapshot(styleId)
            uiState.update {
                it.copy(currentImages = emptyList(), coverUrl = "", generationStatus = GenerationStatus.Generating(0))
            }
            // The edit goes out as a one-shot request with the short timeout, answered to
            // AckWebSocketListener.
            WebSocketProxy.sendOnceRequest(
                QuateVikEditReferenceRequest(projectId).apply { data = QuateVikEditReferenceData(styleId, urls) },
                AckWebSocketListener(0),
                WebSocketProxy.DEFAULT_SHORT_TIMEOUT,
            )
        }
    }

    /** Keeps following the generation from the style panel after the page closes. */
    fun continueInBackground() {
        val state = uiState.value
        // With no server style there is nothing to track.
        val styleId = state.serverStyleId ?: return
        // The tracker gets null instead of a blank cover and only the uploaded reference urls. Its
        // status is QUEUED or GENERATING, taken from isInQueue.
        BackgroundQuateVikGenManager.startTracking(
            styleId = styleId,
            styleName = state.styleName,
            projectId = projectId,
            coverImageUrl = state.coverUrl.ifBlank { null },
            referenceImageUrls = state.referenceImages.mapNotNull { it.cdnUrl },
            draftStatus = if (state.isInQueue) QuateVikGenerationStatus.QUEUED else QuateVikGenerationStatus.GENERATING,
        )
    }

    /** Saves the style under its name; [onSaved] gets the panel item of the saved style. */
    fun saveStyle(onSaved: (QuateVikItem) -> Unit) {
        // The state is read once, so the name and the fallback values used below are those at the
        // moment of the tap.
        val state = uiState.value
        val styleId = state.serverStyleId ?: return
        uiState.update { it.copy(generationStatus = Completing) }
        viewModelScope.launch {
            // An exception is logged and becomes a null response, which takes the failure path.
            val response = try {
                api.completeCustomStyle(CompleteCustomStyleRequest(styleId, state.styleName))
            } catch (e: Exception) {
                AppLogger.logE("completeCustomStyle failed: ${e.message}", "CustomStyleViewModel")
                null
            }
            val detail = response?.data
            if (!response.isSuccess() || detail == null) {
                // On failure the draft is kept and CompleteFailed carries the server msg or the
                // generic save-failed text.
                val message = response?.msg.orEmpty().ifBlank { StringResources.getString(R.string.home_style_save_failed) }
                ToastUtils.shortToast(message)
                uiState.update { it.copy(generationStatus = GenerationStatus.CompleteFailed(message)) }
                return@launch
            }
            uiState.update { it.copy(generationStatus = CompleteSuccess) }
            // On success, background tracking of the style ends before the callback runs.
            BackgroundQuateVikGenManager.removeActiveGeneration(styleId)
            // Fields missing from the server detail fall back to local state. Id and shown name
            // come from the draft. The icon falls back to the detail's cover image, then the local
            // cover. Preview images fall back to the current images.
            onSaved(
                QuateVikItem(
                    style_id = detail.styleId ?: styleId,
                    style_show_name = detail.styleShowName ?: state.styleName,
                    style_icon = detail.styleIcon ?: detail.coverImage?.url ?: state.coverUrl,
                    styleName = detail.styleName,
                    styleDescription = detail.styleDescription,
                    styleReferenceImageUrl = detail.styleReferenceImageUrl,
                    creatorUserId = detail.creatorUserId,
                    creatorNickname = detail.creatorNickname,
                    previewImages = detail.previewImages ?: state.currentImages,
                    sourceType = detail.sourceType,
                )
            )
        }
    }

    /** Opens an existing draft: from the style panel's cached info when it matches, else from the server. */
    fun loadDraft(styleId: String) {
        // Reopening the draft already loaded does nothing, so a repeated call keeps the current
        // state.
        if (uiState.value.serverStyleId == styleId) return
        // The result step shows LoadingDraft until the draft's data is filled in.
        uiState.update { it.copy(step = EditResult, serverStyleId = styleId, generationStatus = LoadingDraft) }
        val info = BackgroundQuateVikGenManager.pendingDraftInfo
        // The cached info is used only for a matching id, and it is cleared before resuming so
        // that it is used once.
        if (info != null && info.styleId == styleId) {
            BackgroundQuateVikGenManager.pendingDraftInfo = null
            resumeDraft(info)
        } else {
            // Otherwise StyleDraftLoader fetches the draft inside viewModelScope.
            viewModelScope.launch { StyleDraftLoader(this@CustomStyleViewModel, styleId).load() }
        }
    }

    /** Restores the screen from a draft's server state. */
    fun resumeDraft(info: QuateVikDraftInfo) {
        // A saved edit snapshot takes priority over the server's reference urls. Each url becomes
        // a network image with a fresh random id, whose path and cdnPath are both that url.
        val references = BackgroundQuateVikGenManager.getEditSnapshot(info.styleId.orEmpty())
            ?: info.referenceImageUrls.orEmpty().map { url ->
                ReferenceImageItem(UUID.randomUUID().toString(), ImageData(type = ImageType.TYPE_NETWORK, path = url, cdnPath = url), url)
            }
        // Only the url of each preview image is kept.
        val images = info.previewImages.orEmpty().map { ImageInfo(url = it.url) }
        val name = info.styleShowName.orEmpty()
        // expectedImageCount never drops below the number of previews: with 4 expected and 6
        // previews it becomes 6. A blank shown name stores a null generated name.
        uiState.update {
            it.copy(
                step = EditResult,
                serverStyleId = info.styleId,
                referenceImages = references,
                currentImages = images,
                expectedImageCount = maxOf(it.expectedImageCount, images.size),
                generatedName = name.ifBlank { null },
                styleName = name.takeStyleName(),
                coverUrl = info.coverImage?.url.orEmpty(),
                queuePosition = info.queuePosition,
                queueEstimatedMinutes = info.estimatedWaitMinutes,
                isInQueue = info.draftStatus == QuateVikGenerationStatus.QUEUED,
                generationStatus = when (info.draftStatus) {
                    QuateVikGenerationStatus.COMPLETED -> GenerationComplete
                    // A failed draft shows the generic generation-failed text, since the draft
                    // info carries no message.
                    QuateVikGenerationStatus.FAILED -> GenerationStatus.Failed(StringResources.getString(R.string.home_style_generation_failed))
                    else -> if (info.blockedType.isNullOrBlank()) {
                        // Any other status counts only previews with a non-blank url as progress:
                        // previews [url, blank, url] give Generating(2).
                        GenerationStatus.Generating(images.count { img -> !img.url.isNullOrBlank() })
                    } else {
                        // A non-blank blockedType is shown as SafetyBlocked with empty content.
                        GenerationStatus.SafetyBlocked("", info.blockedType)
                    }
                },
            )
        }
    }

    override fun onCleared() {
        // This unregisters under the current projectId, which createStyle may have changed, so the
        // last registration is the one removed.
        WebSocketProxy.unregisterListener(projectId, socketListener)
        super.onCleared()
    }
}
