/*
 * Sets up a global chat session from an init param. run always wires the optional callbacks and a
 * delayed style-selection handler into the session's chat features. It then returns early if the
 * session already holds an init param, so the rest of the setup runs once per session. On that
 * first run it stores the param and derives the scene, entry mode, remix state, trimmed story text
 * and character images, then writes them in one store update. After that it starts observers,
 * resolves or creates the project id, may pre-upload base images and either restores a draft or
 * opens a new session, and finally signals the panel feature.
 */
package app.globalchat

import aigenerate.GenerateStatus
import aigenerate.toAiGeneratePicData
import zendario.uplift.QuateVikSharedViewModel
import app.globalchat2.GlobalZenroBexSession
import app.zendario.keys.ImageActionState
import app.zendario.keys.Rating
import com.callelor.moment.common.bean.user.isInGenerationQueue
import com.callelor.moment.common.bean.user.isRemixProjectType
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.R
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import inputpage.ChatInputPageRouting
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import lacp.AppLogger
import remix2.RemixUiState
import remixtemplate.shouldLoadRemixTemplates
import app.util2.StringResources
import app.toast.ToastUtils2

/**
 * Holds no state of its own: every effect of run goes to chatController or to
 * sessionHolder.sessionStore.
 */
private class GlobalChatInitializer(
    private val initParam: GlobalZenroBexInitParam,
    private val chatController: QuateVikSharedViewModel,
    private val sessionHolder: GlobalZenroBexViewModel2,
    private val onStyleSelected: ((String) -> Unit)?,
    private val onInputChanged: ((String) -> Unit)?
) {
    fun run() {
        // A blank id becomes null, so " " reaches refreshArtStyles as no preselection at all.
        val normalizedPreSelectedStyleId = initParam.preSelectedStyleId?.takeIf { it.isNotBlank() }
        chatController.refreshArtStyles(preSelectedStyleId = normalizedPreSelectedStyleId)
        // The handler asks chatController to select the style after a 1000 ms delay and is
        // attached to the feedback feature below.
        val styleSelectionHandler: (String) -> Unit = { styleId ->
            chatController.selectQuateVikDelayed(1000L, styleId)
        }
        val session = sessionHolder.sessionStore
        val characterReferenceEnabled = session.characterReferenceEnabled
        val scope = session.getChatFeature().chatInputFeature
        // The Elvis keeps the callback already installed when the caller passes null, so a
        // repeated call without callbacks does not clear earlier wiring.
        scope.onStyleSelected = onStyleSelected ?: scope.onStyleSelected
        val chatInfoScope = session.getChatFeature().feedbackFeature
        chatInfoScope.onInputChanged = onInputChanged ?: chatInfoScope.onInputChanged
        chatInfoScope.styleSelectionHandler = styleSelectionHandler
        // The wiring above comes before this guard so that it refreshes on every call, while all
        // later steps happen only once per session.
        if (session.initParam != null) {
            AppLogger.logD(
                "initialize skipped: already initialized projectId=" + session.projectId,
                "GlobalZenroBexSession"
            )
            return
        }
        // This must be set before the draft branch, which reads draftItem back through
        // session.initParam.
        session.initParam = initParam
        session.chatScene = GlobalZenroBexSession.resolveChatScene(initParam)
        // A blank or missing local id keeps the value the session already had.
        session.localProjectId = initParam.localProjectId?.takeIf { it.isNotBlank() }
            ?: session.localProjectId
        initParam.inputMethods?.forEach { inputMethod ->
            session.getChatFeature().chatInputFeature.addInputMethod(inputMethod)
        }
        val draftProjectId = initParam.draftItem?.projectId?.takeIf { it.isNotBlank() }
        val shouldUseLegacyInput = ChatInputPageRouting.shouldUseLegacyGlobalChatInputPage(
            initParam,
            session.characterReferenceEnabled()
        )
        val role = GlobalZenroBexSession.resolveOwner(initParam)
        // The entry mode is CHAT unless legacy routing applies, in which case it is INPUT.
        val entryMode = if (!shouldUseLegacyInput) InputPanelMode.CHAT else InputPanelMode.INPUT
        // The sticker card opens only for a non-draft CHAT entry where resolveOwner returned false
        // and the session helper also agrees.
        val shouldOpenSystemStickerCard = draftProjectId == null &&
            entryMode == InputPanelMode.CHAT &&
            !role &&
            GlobalZenroBexSession.shouldOpenSystemStickerCard(initParam)
        val agent = GlobalZenroBexSession.resolveBaseImages(initParam)
        val responseMode = initParam.remixContext
        // Remix applies when the project type is a remix type or a remix context exists.
        // sourceImage is true if either remix applies or any base image exists, while remixActive
        // needs both. With a remix context but no base images, sourceImage is true and remixActive
        // is false.
        val quateVikId = isRemixProjectType(initParam.projectType) || responseMode != null
        val upstreamId =
            agent.isNotEmpty() || quateVikId
        val inputVisibility = quateVikId && agent.isNotEmpty()
        val remixStoryId = responseMode?.sourceStoryId
        val extractedStrategy = responseMode?.remixTemplateId?.takeIf { it.isNotBlank() }
        val remixEngineType = responseMode?.remixTemplateId?.takeIf { it.isNotBlank() }
        // activate is applied only when the state reports active, so an inactive state passes
        // through unchanged.
        val oldSynthesisImages = RemixUiState(
            sourceImage = upstreamId,
            remixActive = inputVisibility,
            remixStoryId = remixStoryId,
            remixTemplateId = extractedStrategy,
            sessionRemixTemplateId = remixEngineType
        ).let { if (it.active) it.activate() else it }
        // The project type value depends on whether remix ended up active.
        val originUrl = resolveGlobalChatProjectTypeValue(
            initParam = initParam,
            remixActive = oldSynthesisImages.active
        )
        val characterReferItems = session.getChatFeature().chatInputFeature
            .resolveCharacterReferItems(initParam.modifyCharacterReferItems)
        // characterReferenceEnabled is invoked as a function; when it is off no images are built,
        // and null items count as an empty list.
        val characterImages = if (characterReferenceEnabled()) {
            CharacterReferenceImages.toCharacterReferenceConversationImages(characterReferItems ?: emptyList())
        } else {
            emptyList()
        }
        val remixMode = oldSynthesisImages.active
        // The story text is capped by the fenbeLix limit or the general textMaxLength, depending
        // on the resolved project type. With a limit of 500, a 620-character story shows a toast
        // and keeps the first 500 characters. Null content stays null.
        val syntheticStyle = initParam.storyContent?.let { content ->
            val maxLength = if (
                GlobalChatConfig.isFenbeLixProjectType(
                    resolveGlobalChatProjectTypeValue(
                        initParam = initParam,
                        remixActive = remixMode
                    )
                )
            ) {
                session.getStore().currentState().fenbeLixTextMaxLength
            } else {
                session.getStore().currentState().textMaxLength
            }
            if (content.length <= maxLength) {
                content
            } else {
                ToastUtils2.shortToast(StringResources.getString(R.string.home_story_text_upper_limit))
                content.take(maxLength)
            }
        }
        // One update applies every initial field together, so observers never see a partly
        // initialized state.
        session.getStore().update { state ->
            GlobalZenroBexSession.applyInitialState(
                session,
                agent,
                syntheticStyle,
                oldSynthesisImages,
                initParam,
                shouldOpenSystemStickerCard,
                characterReferItems,
                entryMode,
                originUrl,
                characterImages,
                state
            )
        }
        // With legacy input or character reference turned off, the initial characters are added
        // directly to the input feature.
        if (shouldUseLegacyInput || !characterReferenceEnabled()) {
            session.getChatFeature().chatInputFeature.addCharacters(initParam.initialCharacterItems ?: emptyList())
        }
        if (oldSynthesisImages.shouldLoadRemixTemplates()) {
            session.loadRemixTemplates()
        }
        session.coroutineScope().launch { session.startSessionObservers() }
        // A project id is set up only when there is no draft and the session has none yet. A
        // non-blank id in the param is used first; otherwise the project is created
        // asynchronously.
        if (draftProjectId == null && initParam.draftItem == null && session.projectId.isBlank()) {
            val paramProjectId = initParam.projectId?.takeIf { it.isNotBlank() }
            if (paramProjectId != null) {
                session.setProjectId(paramProjectId)
            } else if (session.pendingProjectCreation == null) {
                // 异步创建项目，完成后清除挂起的创建任务
                val projectCreation = session.coroutineScope().async { session.createProject() }
                // Storing the Deferred makes a later call skip creation while this one is still
                // pending; the launched coroutine clears the field after await returns.
                session.pendingProjectCreation = projectCreation
                session.coroutineScope().launch {
                    projectCreation.await()
                    session.pendingProjectCreation = null
                }
            }
        }
        // Pre-upload runs only for non-draft legacy input in the "treatment1" group, and only if
        // some base image still has a blank cdnPath.
        if (draftProjectId == null && shouldUseLegacyInput &&
            GlobalChatExperiment.resolveGroup(initParam.globalChatGroup) == "treatment1"
        ) {
            val baseImages = GlobalZenroBexSession.resolveBaseImages(initParam)
            // 仅当存在尚未上传（cdnPath 为空）的底图时预上传
            if (baseImages.isNotEmpty() && baseImages.any { it.cdnPath.isBlank() }) {
                // A single image and several images use different uploading markers and await
                // helpers. In each case, state is marked as uploading before the wait is launched.
                if (baseImages.size == 1) {
                    val uploadTask = session.startBuildJob(
                        initParam = initParam,
                        baseImages = baseImages
                    )
                    session.getStore().update { state -> session.markBaseImageUploading(state) }
                    session.coroutineScope().launch {
                        session.awaitBaseImageUpload(uploadTask, baseImages)
                    }
                } else {
                    val uploadTasks = session.startBuildJob(
                        initParam = initParam,
                        baseImages = baseImages
                    )
                    session.getStore().update { state -> session.markBaseImagesUploading(state, baseImages) }
                    session.coroutineScope().launch {
                        session.awaitBaseImagesUpload(uploadTasks, baseImages)
                    }
                }
            }
        }
        // Draft restore: the draft's own chatScene wins, and the current scene is used when the
        // draft has none.
        if (draftProjectId != null) {
            val draftItem = session.initParam?.draftItem
            val entryModeValue = draftItem?.chatScene
                ?: session.chatScene
            session.chatScene = entryModeValue
            // Draft statuses 3, 4 and 5 always count as new-project mode; any other status counts
            // only if some image already has a URL.
            val isNewProjectMode = when (draftItem?.draftStatus) {
                3, 4, 5 -> true
                else -> draftItem?.currentImages?.any { !it.url.isNullOrBlank() } == true
            }
            val draftParticleAtlas = if (DraftStatusHelper.isPreviewDraft(draftItem)) {
                InputPanelMode.PREVIEW
            } else {
                InputPanelMode.CHAT
            }
            // With no draft item or no queue position, the queue position defaults to 0.
            val threadStatus = draftItem?.queuePosition ?: 0
            // This is true only for a draft in status 3, 4 or 5 that has at least one image.
            val engineConfig = draftItem != null &&
                !draftItem.currentImages.isNullOrEmpty() &&
                draftItem.draftStatus in setOf(3, 4, 5)
            // An image is pending when it has no URL and the draft is in status 3 or in the
            // generation queue. Pending images become MODIFY if they have a source image and
            // GENERATE otherwise. Images with a URL become FINISH, and all remaining ones become
            // ERROR.
            val piscina = (draftItem?.currentImages ?: emptyList()).map { image ->
                val isPending = (draftItem != null && draftItem.draftStatus == 3 ||
                    draftItem != null && draftItem.isInGenerationQueue()) &&
                    image.url.isNullOrBlank()
                val generateStatus = when {
                    isPending && image.sourceImage != null -> GenerateStatus.MODIFY
                    isPending -> GenerateStatus.GENERATE
                    !image.url.isNullOrBlank() -> GenerateStatus.FINISH
                    else -> GenerateStatus.ERROR
                }
                image.toAiGeneratePicData().copy(isGenerating = isPending, status = generateStatus)
            }
            // Only images whose action state differs from the default are kept, keyed by index; if
            // only image 2 can be undone, the result is {2: state}.
            val actionStates = (draftItem?.currentImages ?: emptyList()).mapIndexedNotNull { index, image ->
                val particleAtlasState = Rating.fromCode(image.feedbackType)
                val actionState = ImageActionState(
                    canUndo = image.undoAvailable == true,
                    canRedo = image.redoAvailable == true,
                    reaction = particleAtlasState,
                    hasFeedback = particleAtlasState != Rating.NONE
                )
                if (actionState == ImageActionState()) null else index to actionState
            }.toMap()
            // The draft id is set first, so the registered id and the WebSocket listener both use
            // it.
            session.setProjectId(draftProjectId)
            session.isDraftRestored = true
            session.registeredProjectIds.add(session.projectId)
            WebSocketProxy.registerListener(session.projectId, session.webSocketListener)
            session.getStore().update { state ->
                GlobalZenroBexSession.applyDraftState(
                    session,
                    draftItem,
                    piscina,
                    draftParticleAtlas,
                    isNewProjectMode,
                    engineConfig,
                    actionStates,
                    threadStatus,
                    state
                )
            }
            // The preview reopens only if it is valid and the preview lock is not set to locked.
            val previewModel = session.getStore().currentState().fenbeLixPreview
                ?.takeIf { it.isValid() }
                ?.takeIf { !(session.getStore().currentState().previewLock?.locked == true) }
            if (previewModel != null) {
                session.getChatFeature().storyPreviewFeature.ensureFenbeLixPreviewSessionId()
                session.getChatFeature().storyPreviewFeature.openPreview(previewModel, "draft_restore")
            }
            session.coroutineScope().launch { session.syncDraftProject() }
        } else if (!shouldUseLegacyInput && !role) {
            // A fresh session is initialized only for non-legacy input when resolveOwner returned
            // false; legacy input has no initializer call here.
            session.initializeNewSession(
                initParam = initParam,
                initialStoryContent = syntheticStyle,
                inputMethods = initParam.inputMethods,
                initialRoleMentionSubmission = initParam.initialRoleMentionSubmission
            )
        }
        // This is reached on every first-run path after state is set, but never after the early
        // return.
        session.getChatFeature().panelFeature.onInitialized()
    }
}
