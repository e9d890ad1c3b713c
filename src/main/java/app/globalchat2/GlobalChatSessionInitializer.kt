package app.globalchat2

import app.zendario.form.GlobalChatRoleMentionSubmission as RoleMentionSubmission
import app.globalchat.InputPanelMode
import app.globalchat.buildModifyCharacterConversationImages
import app.globalchat.mergeGlobalChatConversationImages
import app.globalchat.resolveConversationImages
import app.globalchat.resolveGlobalChatConversationImageUsage
import app.globalchat.resolveOrderedInputConversationImages
import app.globalchat.toGlobalChatRequestExtras
import app.globalchat3.buildCharacterCreationStartText
import lacp.AppLogger
import app.toast.ToastUtils
import com.callelor.moment.common.bean.character.toReferImage
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartRequest
import com.callelor.moment.common.bean.wss.globalchat.toCharacterConversationImage
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.page.zendario.rolelibrary.toRoleReferImage
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the start request for a new chat session from the init param, the current store state and
 * the mention submission, then switches the store into chat mode and sends or queues the request.
 */
internal class GlobalChatSessionInitializer(
    private val viewModel: GlobalZenroBexSession,
    private val initParam: GlobalZenroBexInitParam,
    private val roleMentionSubmission: RoleMentionSubmission?,
    private val startText: String?,
    private val inputMethods: List<String>?
) {
    /**
     * Any Exception thrown inside is caught here, so callers never see it. The start is rolled
     * back and the message is shown as a toast.
     */
    suspend fun initialize(scope: CoroutineScope) {
        val store = viewModel.getStore()
        try {
            // Runs before the snapshot below, so stateBeforeStart already carries the ensured
            // project id.
            viewModel.ensureProjectId(initParam)
            // Base images are uploaded (or reused from the cache) before the request is built. A
            // failed upload throws a SessionStateException.
            val baseImages = viewModel.withBaseImageRequestNames(
                viewModel.uploadImages(initParam, showLoading = true).orEmpty()
            ).ifEmpty { null }
            // Everything below reads this one snapshot. Later store updates use their own current
            // value, so they do not undo it.
            val stateBeforeStart = store.state
            val modifyCharacterItem = stateBeforeStart.modifyCharacterItem
            // Mentioned roles first, then the characters chosen for the chat, then the initial
            // characters.
            val referImages = roleMentionSubmission?.referImages?.takeIf { it.isNotEmpty() }
                ?: stateBeforeStart.withCharacterItems.orEmpty().map { it.toRoleReferImage() }.ifEmpty { null }
                ?: initParam.initialCharacterItems.orEmpty().map { it.toRoleReferImage() }.ifEmpty { null }
            // Reference of the character being modified, with its description cleared.
            val modifyCharacter = modifyCharacterItem?.toReferImage()?.copy(description = null)

            val projectTypeValue = viewModel.resolveProjectTypeValue()
            val usage = resolveGlobalChatConversationImageUsage(projectTypeValue)
            // The modified character comes first, then the input images, the uploaded images and
            // the mentioned characters. Duplicates keep their first place.
            val conversationImages = mergeGlobalChatConversationImages(
                stateBeforeStart.buildModifyCharacterConversationImages(),
                viewModel.resolveInitialInputConversationImages(initParam, usage)
                    ?: stateBeforeStart.resolveOrderedInputConversationImages(),
                stateBeforeStart.resolveConversationImages(projectTypeValue),
                roleMentionSubmission?.conversationImages?.takeIf { it.isNotEmpty() }
                    ?: referImages?.mapNotNull { it.toCharacterConversationImage(usage) }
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
                baseImages = baseImages,
                localProjectId = initParam.localProjectId,
                sourceProjectId = initParam.sourceProjectId,
                playFromPage = initParam.playFromPage,
                topicIds = initParam.topicIds,
                preSelectedStyleId = initParam.preSelectedStyleId,
                text = buildCharacterCreationStartText(
                    roleMentionSubmission?.protocolText ?: startText,
                    stateBeforeStart.characterCreationInitialData,
                    modifyCharacter
                ),
                inputMethods = inputMethods ?: initParam.inputMethods,
                source = initParam.sessionStartSource ?: initParam.source,
                extras = initParam.extras.toGlobalChatRequestExtras(),
                globalChatGroup = viewModel.currentGlobalChatGroup(initParam),
                reuseQuateVik = viewModel.reuseQuateVikForStart(initParam),
                characterCreation = stateBeforeStart.characterCreationInitialData,
                referImages = referImages,
                ocCharacter = modifyCharacter,
                conversationImages = conversationImages,
                remix = viewModel.resolveRemixContextForStart(initParam),
                chatEntry = initParam.chatEntry
            )
            // Stored before any send, so the request survives the early return when the socket is
            // not yet connected.
            viewModel.pendingStartRequest = startRequest
            // Both flags are reset before the listener is registered for the current project.
            viewModel.sessionStarted = false
            viewModel.startRequestSent = false
            viewModel.registerWebSocketListenerForCurrentProject()
            // Switch the page into chat mode for the new session.
            store.update { current ->
                viewModel.chatFeature.sessionTracker.withVisibility(
                    current.copy(
                        curPageType = InputPanelMode.CHAT,
                        projectId = viewModel.projectId,
                        chatScene = viewModel.chatScene,
                        connecting = !WebSocketProxy.isConnected(),
                        isBaseImageUploading = false,
                        baseImageUploadError = null,
                        isGenerating = false,
                        errorMessage = null
                    )
                )
            }
            // The mention's display text is what the user typed; the protocol text carries the
            // role markup and goes only to the server.
            viewModel.sendStartRequestMessages(startRequest, roleMentionSubmission?.displayText)
            viewModel.postEnteredChatEvent()
            // With no connection, this only starts connecting and returns. The request stays in
            // pendingStartRequest and is sent once the socket connects.
            if (!WebSocketProxy.isConnected()) {
                WebSocketProxy.connect()
                return
            }
            viewModel.trySendPendingStartRequest("initializeNewSession")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.logE(
                "initializeNewSession failed: ${e.message}",
                "GlobalZenroBexSession"
            )
            viewModel.rollbackAddStoryStartIfNeeded()
            store.update { current ->
                viewModel.chatFeature.sessionTracker.withVisibility(
                    current.copy(
                        connecting = false,
                        isBaseImageUploading = false,
                        errorMessage = e.message
                    )
                )
            }
            // A failure that cannot be retried puts the typed text back into the input, since the
            // rollback removed its bubble.
            val retryable = (e as? GlobalZenroBexSession.SessionStateException)?.retryable == true
            startText?.takeIf { !retryable && it.isNotBlank() }?.let { viewModel.chatFeature.inputFeature.setInputText(it) }
            // Only a non-blank message is shown as a toast.
            e.message?.takeIf { it.isNotBlank() }?.let { ToastUtils.shortToast(it) }
        }
    }
}
