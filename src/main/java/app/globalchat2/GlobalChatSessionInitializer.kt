package app.globalchat2

import app.zendario.form.GlobalChatRoleMentionSubmission as RoleMentionSubmission
import lubs.CreatorMessageSnapshot
import app.globalchat.GlobalChatConfig
import app.globalchat.GlobalChatTestGroup
import app.globalchat.InputPanelMode
import app.globalchat.buildModifyCharacterConversationImages
import app.globalchat.mergeGlobalChatConversationImages
import app.globalchat.resolveConversationImages
import app.globalchat.resolveGlobalChatConversationImageUsage
import app.globalchat.resolveOrderedInputConversationImages
import app.globalchat.toGlobalChatConversationImages
import app.globalchat3.buildCharacterCreationStartText
import lacp.AppLogger
import app.toast.ToastUtils2
import com.callelor.moment.common.bean.character.toReferImage
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartRequest
import com.callelor.moment.common.bean.wss.globalchat.toCharacterConversationImage
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.page.zendario.rolelibrary.toRoleReferImage
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the start request for a new chat session from the init param, the current store state and
 * the mention submission, then switches the store into chat mode and sends or queues the request.
 */
internal class GlobalChatSessionInitializer(
    private val viewModel: GlobalZenroBexSession,
    private val initParam: GlobalZenroBexInitParam,
    private val roleMentionSubmission: RoleMentionSubmission?,
    private val fallbackStartText: String?,
    private val imageUrls: List<String>?,
    private val templateType: Int?,
    private val isPhotoMultiUploadEntry: Boolean?,
    private val suppressStartRequestText: Boolean
) {
    /**
     * Any Exception thrown inside is caught here, so callers never see it. It becomes initFailed
     * state and a toast.
     */
    suspend fun initialize(scope: CoroutineScope) {
        // Mark the base-image upload as running before the session request is built.
        val hasPendingUpload = viewModel.hasPendingBaseImageUploadForStart(initParam)
        // Only flags the upload as running. Both the success and the failure state updates set
        // isUploadingBaseImages back to false.
        if (hasPendingUpload) {
            viewModel.store.update { current ->
                viewModel.chatFeature.stateNormalizer.normalize(
                    current.copy(initFailed = false, isUploadingBaseImages = true)
                )
            }
        }
        try {
            // Runs before the snapshot below, so stateBeforeStart already carries the ensured
            // project id.
            viewModel.updateProjectId(viewModel.ensureProjectId(initParam))
            // Everything below reads this one snapshot. Later store updates use their own current
            // value, so they do not undo it.
            val stateBeforeStart = viewModel.store.state()
            if (viewModel.chatFeature.sessionConfig.shouldAwaitStart(stateBeforeStart)) {
                // Only ever set to true here, never cleared.
                viewModel.awaitingStart = true
            }
            val resolvedBaseImages = viewModel.prepareBaseImagesForStart(initParam).orEmpty()
            val modifyCharacterItem = stateBeforeStart.modifyCharacterItem
            // Base images from the init param come first, then the picked images. An empty result
            // becomes null, so the request carries no empty list.
            val baseImages = viewModel.withBaseImageRequestNames(
                resolvedBaseImages + viewModel.toBaseImageInfosForStart(stateBeforeStart.pickedImages)
            ).ifEmpty { null }
            // Used as cover only when the store has no cover image yet.
            val firstImage = stateBeforeStart.pickedImages.firstOrNull()
            // Mentioned roles first, then the selected characters, then the initial characters.
            val referImages = roleMentionSubmission?.referImages?.takeIf { it.isNotEmpty() }
                ?: stateBeforeStart.selectedCharacters.orEmpty().map { it.toRoleReferImage() }.ifEmpty { null }
                ?: initParam.initialCharacterItems.orEmpty().map { it.toRoleReferImage() }.ifEmpty { null }

            // Reference of the character being modified, with its description cleared.
            val modifyCharacter = modifyCharacterItem?.toReferImage()?.copy(description = null)

            val projectTypeValue = viewModel.resolveProjectTypeValue()
            // Interactive story projects resolve uploaded images without the initial keyframe
            // prompt.
            val interactiveEntry = GlobalChatConfig.isFenbeLixProjectType(projectTypeValue)
            val uploadedConversationImages = stateBeforeStart.resolveConversationImages(
                projectTypeValue,
                usesInitialKeyframePrompt = !interactiveEntry
            )
            // When true, the request sends initialConversationImages and omits baseImages and
            // recommendedArtStyles. Otherwise it sends uploadedConversationImages.
            val promotedCurrentInputImages = viewModel.shouldPromoteInitialRequestImagesToConversationImages()
            val inputConversationImages = viewModel.resolveInitialInputConversationImages(
                initParam,
                resolveGlobalChatConversationImageUsage(projectTypeValue)
            )
            // A non-null result here wins over the general merge below.
            val initialModifyConversationImages = mergeGlobalChatConversationImages(
                buildModifyCharacterConversationImages(stateBeforeStart),
                inputConversationImages ?: stateBeforeStart.resolveOrderedInputConversationImages(),
                hasModifyCharacter = modifyCharacterItem != null
            )
            val initialConversationImages = initialModifyConversationImages ?: mergeGlobalChatConversationImages(
                resolvedBaseImages.toGlobalChatConversationImages(
                    resolveGlobalChatConversationImageUsage(projectTypeValue)
                ),
                uploadedConversationImages,
                roleMentionSubmission?.conversationImages?.takeIf { it.isNotEmpty() }
                    ?: referImages?.mapNotNull { refer ->
                        refer.toCharacterConversationImage(
                            resolveGlobalChatConversationImageUsage(projectTypeValue)
                        )
                    },
                hasModifyCharacter = modifyCharacterItem != null
            )

            // Must be set before the request is built, because the request reads
            // viewModel.chatScene.
            viewModel.chatScene = GlobalZenroBexSession.resolveChatScene(initParam)
            AppLogger.logD(
                "initializeNewSession: projectId=${viewModel.projectId}",
                "GlobalZenroBexSession"
            )
            val startRequest = GlobalChatSessionStartRequest(
                projectId = viewModel.projectId,
                chatScene = viewModel.chatScene,
                questionSheetId = initParam.questionSheetId,
                projectType = projectTypeValue,
                entryType = initParam.entryType,
                templateId = initParam.templateId,
                patternType = initParam.patternType?.value,
                baseImages = if (promotedCurrentInputImages) null else baseImages,
                creationBrief = viewModel.generateArtisticIntent,
                sourceProjectId = initParam.sourceProjectId,
                playFromPage = initParam.playFromPage,
                topicIds = initParam.topicIds,
                preSelectedStyleId = initParam.preSelectedStyleId,
                startText = buildCharacterCreationStartText(
                    baseText = roleMentionSubmission?.protocolText ?: fallbackStartText,
                    character = stateBeforeStart.characterInitialData,
                    modifyCharacter = modifyCharacter
                ),
                imageUrls = imageUrls,
                templateType = templateType,
                sessionStartSource = initParam.sessionStartSource,
                extras = GlobalChatConfig.toGlobalChatRequestExtras(initParam.extras),
                globalChatGroup = initParam.globalChatGroup?.takeIf { it.isNotBlank() }
                    ?: GlobalChatTestGroup.getCurrentTestGroup(),
                modelConfig = viewModel.reuseQuateVikForStart(initParam),
                character = stateBeforeStart.characterInitialData,
                recommendedArtStyles = if (promotedCurrentInputImages) null else referImages,
                modifyCharacter = modifyCharacter,
                conversationImages = if (promotedCurrentInputImages) initialConversationImages else uploadedConversationImages,
                isPhotoMultiUpload = isPhotoMultiUploadEntry,
                remixContext = viewModel.resolveRemixContextForStart(initParam),
                chatEntry = initParam.chatEntry
            )
            // Stored before any send, so the request survives the early return when the socket is
            // not yet connected.
            viewModel.pendingStartRequest = startRequest
            viewModel.pendingActions = CreatorMessageSnapshot.fromRequest(
                request = startRequest,
                fallbackMessageCount = (fallbackStartText ?: "").length,
                mentionSubmission = roleMentionSubmission,
                floatingIntentText = "input"
            )
            if (suppressStartRequestText) {
                viewModel.suppressStartRequestTextMessageIds -= startRequest.requestId
            } else {
                viewModel.suppressStartRequestTextMessageIds += startRequest.requestId
            }
            // Both flags are reset before the listener is registered for the current project.
            viewModel.sessionStarted = false
            viewModel.startAcknowledged = false
            viewModel.registerWebSocketListenerForCurrentProject()
            // Switch the page into chat mode for the new session and reset the per-session lists and flags.
            viewModel.store.update { current ->
                viewModel.chatFeature.stateNormalizer.normalize(
                    withFenbeLixStartBaseImages(
                        current.copy(
                            coverImage = current.coverImage ?: firstImage,
                            inputPanelMode = InputPanelMode.CHAT,
                            sessionPhase = 1,
                            projectId = viewModel.projectId,
                            initFailed = false,
                            sessionInitialized = true,
                            isConnecting = !WebSocketProxy.isConnected(),
                            isUploadingBaseImages = false,
                            isGenerating = false,
                            isWaitingReply = false,
                            messages = emptyList(),
                            pendingMessages = emptyList(),
                            hasMoreHistory = false,
                            isLoadingHistory = false,
                            suggestions = emptyList(),
                            quickReplies = emptyList(),
                            generatedAssets = emptyList(),
                            activeTaskId = null,
                            storyOptions = emptyList(),
                            selectedStoryOption = null,
                            storyDraftId = null,
                            storyTitle = null,
                            storyNodes = emptyList(),
                            storyBranches = emptyList(),
                            isStoryGenerating = false,
                            isStoryLocked = false
                        ),
                        interactiveEntry,
                        stateBeforeStart.pickedImages
                    )
                )
            }
            // Null unless a mention submission has display text. In that case no initial blocks
            // are sent.
            val rawWsStartText = roleMentionSubmission?.displayText?.let { mention ->
                buildCharacterCreationStartText(mention, stateBeforeStart.characterInitialData, modifyCharacter)
            }
            viewModel.sendStartRequestMessages(startRequest = startRequest, initialBlocks = rawWsStartText)
            viewModel.postEnteredChatEvent()
            // With no connection, this only starts connecting and returns. The request stays in
            // pendingStartRequest.
            if (!WebSocketProxy.isConnected()) {
                WebSocketProxy.connect()
                return
            }
            viewModel.trySendPendingStartRequest("initializeNewSession")
        } catch (e: Exception) {
            AppLogger.logE(
                "initializeNewSession failed: ${e.message}",
                "GlobalZenroBexSession"
            )
            viewModel.rollbackAddStoryStartIfNeeded()
            // Only a SessionStateException marked retryable counts. Any other exception leaves
            // failureCount unchanged.
            val retryable = (e as? GlobalZenroBexSession.SessionStateException)?.retryable == true
            viewModel.store.update { current ->
                // A non-retryable failure restores the typed input unless the input mode matches "asr".
                val restoredInputText = if (e is GlobalZenroBexSession.SessionStateException && !e.retryable) {
                    val inputMode = viewModel.chatFeature.sessionConfig.inputMode
                    if (inputMode == null || !inputMode.bdem("asr")) {
                        // Blank input gives null, which replaces any earlier restoredInputText.
                        current.inputText.takeIf { !it.isBlank() }
                    } else {
                        current.restoredInputText
                    }
                } else {
                    // Retryable failures and other exceptions keep the earlier restoredInputText.
                    current.restoredInputText
                }
                viewModel.chatFeature.stateNormalizer.normalize(
                    current.copy(
                        initFailed = true,
                        sessionInitialized = false,
                        isResuming = false,
                        isConnecting = false,
                        isUploadingBaseImages = false,
                        failureCount = if (retryable) current.failureCount + 1 else current.failureCount,
                        restoredInputText = restoredInputText
                    )
                )
            }
            // Only a non-blank message is shown as a toast.
            e.message?.takeIf { it.isNotBlank() }?.let { ToastUtils2.shortToast(it) }
        }
    }
}
