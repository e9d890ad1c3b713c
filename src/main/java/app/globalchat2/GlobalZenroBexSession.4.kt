package app.globalchat2

import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.upload.OssUrlUtils.toDownloadUrl
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.wellevex.toImageData
import app.zendario.GetProjectAgentVersion
import app.zendario.MessageFetchUseCase
import app.zendario.form.UserBaseImage
import app.zendario.form.UserBaseImageList
import app.globalchat.ChatStateReducer
import app.globalchat.DiscardedImageResult
import app.globalchat.DraftStateReducer
import app.globalchat.EditableUserTextMarker
import app.globalchat.GlobalZenroBexController
import app.globalchat.GlobalZenroBexDependencies
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.GlobalChatTestGroup
import app.globalchat.ImageUploadUiState
import app.globalchat.InputPanelMode
import app.globalchat.RetryableFailedImageResult
import app.globalchat.SuccessImageResult
import app.globalchat.UploadState
import app.globalchat.isFenbeLixDraft
import app.globalchat.baseImageUploadKey
import app.globalchat.BaseImageUploadBatchResult
import lacp.AppLogger
import kotlinx.coroutines.bny_2
import kotlinx.coroutines.launch
import java.util.ArrayDeque

// This file shows part of the class GlobalZenroBexSession. This part holds the static
// helpers that build image items and update image upload states, the state updates made
// while fetching history, and the session's agent-version and chat-group logic.
//
// Members used by this part and declared in other parts:
//   val scope: CoroutineScope
//   val creationMode: MessageKind
//   val sceneType: Int
//   suspend fun fetchHistoryPage(version: String, group: String, isInitFetch: Boolean, queryOthers: Boolean = false): Any?
//   class HistoryPage
//   class PendingSessionAction
class GlobalZenroBexSession(
    val callback: () -> Unit,
) {
    lateinit var chatFeature: GlobalZenroBexDependencies
    lateinit var controller: GlobalZenroBexController
    /**
     * Makes a write from one thread visible to reads on other threads.
     */
    @Volatile
    var closed = false
    var job: bny_2? = null
    var agentVersionInFlightForId: String? = null
    var agentVersionRequestedForId: String? = null
    var initParam: GlobalZenroBexInitParam? = null
    var currentRequestId: String? = null
    val pendingActions = ArrayDeque<PendingSessionAction>()
    /**
     * Keeps insertion order and drops duplicate keys.
     */
    val pendingKeys = LinkedHashSet<String>()

    private val fetchHistoryUseCase by lazy {
        MessageFetchUseCase()
    }
    private val getProjectAgentVersionUseCase by lazy {
        GetProjectAgentVersion()
    }

    // Falls back to the test group when the init param has no usable group.
    internal fun currentGlobalChatGroup(initParam: GlobalZenroBexInitParam? = this.initParam): String? =
        initParam?.globalChatGroup?.takeIf { it.isNotBlank() } ?: GlobalChatTestGroup.currentTestGroup()

    fun fetchAgentVersionIfNeeded(projectId: String, contextKey: String? = null) {
        if(projectId.isBlank()) {
            AppLogger.logD("fetchAgentVersion skipped: blank projectId", TAG)
            return
        }
        // A project that was already requested is never fetched again through this method.
        if(agentVersionRequestedForId == projectId) {
            AppLogger.logD("fetchAgentVersion skipped: already requested, projectId=$projectId", TAG)
            return
        }
        if(agentVersionInFlightForId == projectId) {
            AppLogger.logD("fetchAgentVersion skipped: request in progress, projectId=$projectId", TAG)
            return
        }

        // Marked before launching, so a second call made before the coroutine starts is skipped by
        // the check above.
        agentVersionInFlightForId = projectId
        scope.launch { fetchAgentVersionAction(projectId, contextKey) }
    }

    /**
     * A counter, so every bump is a distinct change even when nothing else in the state differs.
     */
    private fun bumpStartGenerateHomeSignal(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        state.copy(startGenerateHomeSignal = state.startGenerateHomeSignal + 1)

    private fun markWebSocketDisconnected(
        dependencies: GlobalZenroBexDependencies,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState =
        dependencies.stateSync.sync(state.copy(webSocketDisconnected = true))

    /**
     * Unlike stopping, starting does not sync the state.
     */
    private fun startHistoryLoading(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        state.copy(isLoadingHistory = true)

    private fun stopHistoryLoading(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        chatFeature.stateSync.sync(state.copy(isLoadingHistory = false))

    // Merges a fetched history page into the state and restores the draft on top of it.
    private fun applyHistoryPage(
        requestedPageType: InputPanelMode,
        page: HistoryPage,
        messages: List<WSResponse>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // Compared against the state passed in, before any history or draft reducers run.
        val pageTypeChanged = state.curPageType != requestedPageType
        val loadedState = state.copy(
            historyLoadState = 1,
            hasMoreHistory = page.hasMore,
            isLoadingHistory = false,
            historyCursor = page.nextCursor,
        )
        // Copied into locals first so the reducer calls below all see the same mode and scene.
        val mode = creationMode
        val scene = sceneType
        val withMessages = ChatStateReducer.applyHistoryMessages(scene, messages, loadedState, mode)
        val merged = chatFeature.messageMerger.merge(withMessages)
        val withDraftContent = DraftStateReducer.restoreDraftContent(merged, initParam?.draftItem)
        val withDraftInput = DraftStateReducer.restoreDraftInput(withDraftContent, initParam?.draftItem, false)
        val withDraftProject = DraftStateReducer.restoreDraftProject(
            withDraftInput,
            initParam?.draftItem,
            initParam?.localProjectId,
        )
        var draftState = DraftStateReducer.restoreDraftImages(withDraftProject, initParam?.draftItem)
        val draftItem = initParam?.draftItem
        if (DraftStateReducer.isRestorable(draftItem) && isFenbeLixDraft(draftItem)) {
            // The story has ended when the last of the actions 235, 237 and 302 is 237.
            var storyEnded = false
            // Actions other than 235, 237 and 302 leave the flag unchanged, and an empty page
            // leaves it false. This block only ever marks the story ended; it never clears that.
            for (message in messages) {
                when (message.action) {
                    235, 302 -> storyEnded = false
                    237 -> storyEnded = true
                }
            }
            if (storyEnded) {
                draftState = draftState.copy(
                    fenbeLixEnded = true,
                    fenbeLixRunning = false,
                )
            }
        }
        // Keeps the page the user switched to while the history was loading.
        val restoredState = if (pageTypeChanged) {
            draftState.copy(
                curPageType = state.curPageType,
                historyLoadState = state.historyLoadState,
                isPanelExpanded = state.isPanelExpanded,
            )
        } else {
            draftState
        }
        // Paging fields are set again after the draft reducers so no draft restore can change the
        // cursor, hasMore or loading flag.
        val result = restoredState.copy(
            messages = EditableUserTextMarker.markLastEditableUserText(
                draftState.messages,
                draftState.editableUserTextId,
            ),
            hasMoreHistory = page.hasMore,
            isLoadingHistory = false,
            historyCursor = page.nextCursor,
        )
        return chatFeature.stateSync.sync(result)
    }

    private fun stopHistoryLoadingOnError(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        chatFeature.stateSync.sync(state.copy(isLoadingHistory = false))

    /**
     * Clears only the round-undo loading flag and leaves messages and the state sync untouched.
     */
    private fun applyRoundUndoHistoryPage(
        page: HistoryPage,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState =
        state.copy(
            hasMoreHistory = page.hasMore,
            isLoadingRoundUndoHistory = false,
            historyCursor = page.nextCursor,
        )

    companion object{
        private const val TAG = "GlobalZenroBexSession"

        // Null elements are written as "null", and an empty list gives an empty string.
        fun csv(list: List<Any?>): String = list.joinToString("|") { it.toString() }

        fun buildImageItems(
            images: List<ImageInfo>,
            requestId: String?,
            mode: Int?,
            sourceAction: Int?,
        ): List<Any> {
            // Pairs each usable image with its index in the original list, so ids and imageIndex
            // keep their source position. Example: images [blank url, "a"] gives one item with id
            // "req-image-1" and imageIndex 1.
            val displayableImages = images.mapIndexedNotNull { index, image ->
                val rawUrl = image.url?.takeIf { it.isNotBlank() } ?: return@mapIndexedNotNull null
                index to (image to rawUrl)
            }
            return when(displayableImages.size) {
                0 -> emptyList()
                1 -> {
                    val first = displayableImages.first()
                    val (image, rawUrl) = first.second
                    listOf(
                        UserBaseImage(
                            id = "$requestId-image-${first.first}",
                            imageUrl = rawUrl.toDownloadUrl() ?: rawUrl,
                            requestId = requestId,
                            imageIndex = first.first,
                            image = image.toImageData(),
                            promoteToCover = mode == 0,
                            sourceAction = sourceAction,
                        ),
                    )
                }

                else -> {
                    // Two or more usable images collapse into one list item, whose id depends only
                    // on requestId.
                    listOf(
                        UserBaseImageList(
                            id = "$requestId-base-image-list",
                            requestId = requestId,
                            images = displayableImages.map { it.second.first.toImageData() },
                            sourceAction = sourceAction,
                        ),
                    )
                }
            }
        }

        fun retryNextBaseImage(
            state: GlobalZenroBexUiState,
        ): GlobalZenroBexUiState {
            // Retrying only applies on the input page during a multi-photo upload; anything else
            // returns the state unchanged.
            if (state.curPageType != InputPanelMode.INPUT || !state.isPhotoMultiUploadEntry) {
                return state
            }
            // Picks the first failed image in baseImageList order, not in map order.
            val nextImage = state.baseImageList.firstOrNull { imageData ->
                state.baseImageUploadStates[imageData.baseImageUploadKey()]?.status == UploadState.FAILED
            } ?: return state
            val focusKey = nextImage.baseImageUploadKey()
            if (focusKey.isBlank()) {
                return state
            }
            return state.copy(
                baseImageUploadFocusKey = focusKey,
                baseImageUploadFocusSignal = state.baseImageUploadFocusSignal + 1,
            )
        }

        fun applyUploadResults(
            current: Map<String, ImageUploadUiState>,
            batchResult: BaseImageUploadBatchResult,
        ): Map<String, ImageUploadUiState> {
            // Works on a copy; the map passed in is never modified.
            val next = current.toMutableMap()
            // If the batch holds several results for the same key, the last one decides.
            batchResult.itemResults.forEach { result ->
                val key = result.image.baseImageUploadKey()
                when (result) {
                    is SuccessImageResult,
                    is DiscardedImageResult -> next.remove(key)

                    is RetryableFailedImageResult -> {
                        next[key] = ImageUploadUiState(
                            status = UploadState.FAILED,
                            message = result.message,
                        )
                    }
                }
            }
            return next
        }

        fun markBlankPathsFailed(
            key: String,
            images: List<ImageData>,
            current: Map<String, ImageUploadUiState>,
        ): Map<String, ImageUploadUiState> {
            // An empty list returns the same map instance, not a copy.
            if (images.isEmpty()) {
                return current
            }
            val next = current.toMutableMap()
            // Only images with a blank cdnPath are marked; images that already have a path keep
            // their current entry.
            images.filter { it.cdnPath.isBlank() }.forEach { imageData ->
                next[imageData.baseImageUploadKey()] = ImageUploadUiState(
                    status = UploadState.FAILED,
                    message = key,
                )
            }
            return next
        }

        fun markBlankPathsUploading(
            current: Map<String, ImageUploadUiState>,
            images: List<ImageData>,
        ): Map<String, ImageUploadUiState> {
            if (images.isEmpty()) {
                return current
            }
            val next = current.toMutableMap()
            images.filter { it.cdnPath.isBlank() }.forEach { imageData ->
                next[imageData.baseImageUploadKey()] = ImageUploadUiState(
                    status = UploadState.UPLOADING,
                )
            }
            return next
        }
    }
}
