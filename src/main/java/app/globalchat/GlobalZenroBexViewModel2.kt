package app.globalchat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import com.callelor.moment.common.bean.dubbing.DubbingInfo
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import draft.read.DeleteDraftUseCase
import globalchat.GlobalChatGenderDialogState
import app.zendario.keys.Gender
import analytics.AppLogEventBuilder
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import zendario.uplift.QuateVikSharedViewModel
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.upload.ImageUploadConfig
import com.callelor.moment.common.upload.FileUploader
import app.zendario.uploadImage
import com.callelor.moment.home.page.zendario.data.RoleItem
import app.zendario.form.StoryboardCard
import app.zendario.form.FenbeLixFormCard
import app.zendario.form.ReferStoryCard
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2
import com.callelor.moment.home.page.data.ImageData
import app.config.ConfigManager
import app.chat.GlobalZenroBexInputContext
import app.conversation.mode.GlobalZenroBexInspirationContext
import app.conversation.mode.TriggerMode
import app.dispatch2.GlobalZenroBexPublishContext
import app.dispatch2.GlobalZenroBexPublishFeature
import app.home.generation.Dispatcher
import app.home.generation.GenerationContext
import app.upload.SearchRepository
import app.zendario.CreationConfig
import app.zendario.ImageUtils
import app.zendario.keys.InputMethod
import app.zendario.keys.Rating
import feature.config.ConfigParsers
import form.FormCardActions
import form.FormContext
import input.ChatInputActions
import kqus.GsonUtils
import lubs.GlobalChatTrackingHost
import lubs.GlobalZenroBexTrackingContext
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import remixloader.GlobalChatRemixSelectionLoader

/**
 * 全局对话创作入口编排层。
 *
 * 当前文件只负责 feature 生命周期编排：
 * - 管理各轨 feature 的启动、依赖注入与释放；
 * - 聚合事件并转发到对应 feature。
 */
class GlobalZenroBexViewModel2 internal constructor(
    features: GlobalZenroBexDependencies = GlobalZenroBexDependencies()
) : ViewModel(),
    GlobalChatTrackingHost,
    ChatInputActions,
    Dispatcher,
    FormCardActions
{
    override fun switchChatButtonType(newType: InputMethod, clickAlbumButton: Boolean) =
        inputFeature.switchChatButtonType(newType, clickAlbumButton)

    override fun trackCustomStyleClick(messageId: String?, currentPage: String, position: String) =
        tracker.trackCustomStyleClick(messageId, currentPage, position)

    override fun trackStyleShow(
        messageId: String,
        style: QuateVikItem,
        index: Int,
        currentPage: String
    ) = tracker.trackStyleShow(messageId, style, index, currentPage)

    override fun trackAgentEditSinglePicClick(clickName: String, index: Int?, pageClickId: String?, confirmType: String?) =
        tracker.trackAgentEditSinglePicClick(clickName, index, pageClickId, confirmType)

    override fun setAutoTranslate(autoTranslate: Boolean) = inputFeature.setAutoTranslate(autoTranslate)

    override fun trackCustomStyleShow(
        messageId: String,
        currentPage: String,
        position: String
    ) = tracker.trackCustomStyleShow(messageId, currentPage, position)

    override fun trackStyleClick(messageId: String, style: QuateVikItem, index: Int?) =
        tracker.trackStyleClick(messageId, style, index)

    override fun trackAgentEditProjectClick(clickName: String, pageClickId: String?, confirmType: String?) =
        tracker.trackAgentEditProjectClick(clickName, pageClickId, confirmType)

    override fun applyTranslatedText(text: String, translationEvent: Boolean, isSuccess: Boolean): Boolean =
        inputFeature.applyTranslatedText(text, translationEvent, isSuccess)

    override fun trackCardClick(messageId: String, clickName: String, extra: Map<String, Any>) =
        tracker.trackCardClick(messageId, clickName, extra)

    override fun recordInputClick(inputMethod: String, clickName: String) =
        tracker.recordInputClick(inputMethod, clickName)

    override fun selectQuateVik(
        messageId: String,
        index: Int,
        styleId: String,
        updateCostAndDuration: Boolean
    ): QuateVikItem = creatorController.selectQuateVik(
        messageId,
        index,
        styleId,
        updateCostAndDuration
    )

    override fun openRoleEditor(
        messageId: String,
        index: Int,
        selectRoleItem: RoleItem,
        roleItemList: List<RoleItem>,
        savedImages: List<ImageData>,
        needMoreItem: String?,
        mockData: ImageData?
    ) = creatorController.openRoleEditor(messageId, index, selectRoleItem, roleItemList, savedImages, needMoreItem, mockData)

    override fun runWithResult(onSuccess: () -> Unit, onError: (String) -> Unit) =
        feedbackFeature.runWithResult(onSuccess, onError)

    override fun postOnMain(onFinished: () -> Unit) = feedbackFeature.postOnMain(onFinished)

    internal val tracker = features.tracker
    internal val sessionTracker = features.sessionTracker
    internal val inputFeature =
        features.inputFeature
    internal val feedbackFeature = features.feedbackFeature
    internal val previewFeature = GlobalZenroBexPublishFeature()
    internal val creatorController = features.creatorController
    internal val sessionStore = features.sessionStore
    private val features: GlobalZenroBexDependencies = features

    private val remixTemplateRepository: SearchRepository by lazy {
        SearchRepository()
    }

    private val store: GlobalZenroBexStore
    // Lazy so that construction waits until its first access in sessionStore.bind, after store has
    // been assigned in init.
    internal val rechargeController: ImageGenerateViewModel by lazy {
        ImageGenerateViewModel(
            tracker::resolveProjectId,
            { store.state.aiGeneratePicDataList },
            { images ->
                store.update { state ->
                    state.copy(
                        aiGeneratePicDataList = images,
                        currentSelectPagerIndex = state.currentSelectPagerIndex.coerceIn(
                            minimumValue = 0,
                            maximumValue = images.lastIndex.coerceAtLeast(minimumValue = 0)
                        )
                    )
                }
            }
        )
    }
    val enterRemixModeState: StateFlow<GlobalZenroBexUiState>
    internal var lastInputText: String? = null

    /** The upload use case shared with sessionStore and inputFeature (set in init; the role library uploads through it). */
    private lateinit var imageUploader: FileUploader

    init {
        // This single upload use case is shared by sessionStore and inputFeature. Every upload
        // goes through the processor, which reshapes the bytes to UploadConfig.ORIGINAL's aspect
        // ratio.
        val imageUploadUseCase = FileUploader(
            ImageUploadConfig.DEFAULT.copy(imageProcessor = { bytes ->
                ImageUtils.processImageByAspectRatio(bytes, ImageUploadConfig.ORIGINAL.imageQuality)
            })
        )
        imageUploader = imageUploadUseCase
        val configData = ConfigManager.getConfigMemoryCache()
        // The raw "creation_config" entry is serialized to JSON and parsed back, which turns the
        // cached value into a CreationConfig. creationConfig is nullable, and the limits below
        // have fallbacks for that case.
        val creationConfig = GsonUtils.toJson(configData?.get("creation_config"))?.let {
            GsonUtils.jsonToObj(it, CreationConfig::class.java)
        }
        // When creationConfig is null, the text limit falls back to 500 characters and the
        // interactive story chat limit to 3000.
        val textMaxLength = creationConfig?.textMaxLength ?: 500
        val fenbeLixTextMaxLength = creationConfig?.getFenbeLixTextMaxLengthOrDefault() ?: 3000
        val storyboardFeatureEnabled =
            ConfigParsers.parseStoryboardReviewEnabled(ConfigManager.getConfigValue("storyboard_config", "enabled"))
        // The store is created here, before any bind call, because rechargeController (first read
        // at line 185) and every context lambda read store when they run.
        store = GlobalZenroBexStore(
            GlobalZenroBexUiState(
                textMaxLength = textMaxLength,
                fenbeLixTextMaxLength = fenbeLixTextMaxLength,
                creationConfig = creationConfig,
                isStoryboardReviewEnabled = storyboardFeatureEnabled
            )
        )
        enterRemixModeState = store.stateFlow

        // sessionStore is bound first because the context lambdas and method references handed to
        // the later binds all read from it.
        sessionStore.bind(
            scope = viewModelScope,
            store = store,
            features = features,
            rechargeController = rechargeController,
            imageUploadUseCase = imageUploadUseCase,
            loadRemixTemplates = ::loadRemixTemplatesIfNeeded
        )

        tracker.bind(
            {
                // A fresh TrackingContext is built on every call, so each tracking event sees the
                // current state, session ids and recharge points rather than the values from the
                // time of binding.
                GlobalZenroBexTrackingContext(
                    store.state,
                    sessionStore.initParam,
                    sessionStore.projectId,
                    sessionStore.titleState.value,
                    sessionStore.sessionId.orEmpty(),
                    sessionStore.currentGlobalChatGroup().orEmpty(),
                    creatorController.editingMessageId,
                    creatorController.editingMessageId.takeIf { store.state.genderDialogState.visible },
                    inputFeature.currentInputMethod(),
                    inputFeature.inputSource,
                    sessionTracker.isTriggerEnabled(TriggerMode.EXPLICIT),
                    inputFeature.isRecording || inputFeature.isTranslating,
                    rechargeController.uiState.value.remainCostPoints
                )
            },
            ::addInputMethod,
            store::update,
            { rechargeController.syncRemainCostPoints() }
        )

        sessionTracker.bind(
            viewModelScope,
            { store.state },
            store::update,
            { inputFeature.isRecording },
            {
                // Built on each call, so inspiration always sees the current session values.
                GlobalZenroBexInspirationContext(
                    sessionStore.initParam,
                    sessionStore.fullHistoryResponses.toList(),
                    store.state.isHistoryLoading,
                    sessionStore.currentGlobalChatGroup().orEmpty(),
                    sessionStore.initParam?.chatScene
                )
            },
            sessionStore::sendCreationInspiration
        )

        inputFeature.bind(
            viewModelScope,
            ::markCreationInspirationInputInteraction,
            sessionTracker::onInputTextChanged,
            store,
            {
                // Built on each call, so input actions read the session values current at that
                // moment.
                GlobalZenroBexInputContext(
                    sessionStore.initParam,
                    sessionStore.resolveProjectTypeValue(),
                    sessionStore.isSessionStarted,
                    sessionStore.projectId,
                    sessionStore.chatScene,
                    sessionStore.sessionId.orEmpty(),
                    sessionStore.currentGlobalChatGroup().orEmpty()
                )
            },
            imageUploadUseCase
        )

        feedbackFeature.bind(
            viewModelScope,
            store,
            tracker,
            rechargeController,
            { GenerationContext(tracker.resolveProjectId()) },
            { action, restoreOnFailed ->
                sessionStore.sendRoundEditSuggestion(action, restoreOnFailed = restoreOnFailed)
            },
            sessionStore::sendProjectBackgroundRequest
        )

        previewFeature.bind(
            viewModelScope,
            store,
            tracker,
            rechargeController,
            {
                GlobalZenroBexPublishContext(
                    sessionStore.initParam,
                    sessionStore.projectId,
                    sessionStore.sessionId.orEmpty(),
                    sessionStore.resolveProjectTypeValue()
                )
            },
            ::cancelEditingMessage,
            sendProjectBackgroundRequest = sessionStore::sendProjectBackgroundRequest,
            sendTransientReplyAfterRecharge = sessionStore::sendTransientReplyAfterRecharge
        )

        creatorController.bind(
            viewModelScope,
            store,
            tracker,
            {
                // Built on each call, like the other contexts, so form actions use the current
                // project and session.
                FormContext(
                    sessionStore.initParam,
                    sessionStore.projectId,
                    sessionStore.chatScene,
                    sessionStore.sessionId.orEmpty(),
                    sessionStore.resolveProjectTypeValue(),
                    sessionStore.currentGlobalChatGroup().orEmpty()
                )
            },
            sessionTracker::refreshVisibility,
            inputFeature::insertRoleItems,
            ::switchChatButtonType
        )

        viewModelScope.launch {
            enterRemixModeState.map { it.aiGeneratePicDataList }.distinctUntilChanged()
                .collect { images -> rechargeController.syncRemainCostPoints(images) }
        }
    }

    // Releases every feature that was bound in init.
    override fun onCleared() {
        features.sessionStore.release()
        features.sessionTracker.clear()
        features.feedbackFeature.release()
        previewFeature.clear()
        features.creatorController.release()
        features.inputFeature.release()
    }

    fun enterRemixMode() {
        // Entering remix mode forces keyboard input and marks remix as both entered and activated.
        // The state passed to the inspiration tracker is the one built here.
        store.update { state ->
            val newState = state.copy(
                userInputType = InputMethod.KEYBOARD,
                remix = state.remix.copy(enabled = true).activate()
            )
            sessionTracker.withVisibility(newState)
        }
    }

    fun exitRemixMode() {
        // Only active is cleared. entered stays as it was, so the mode can be left without being
        // reset.
        store.update { state ->
            val newState = state.copy(
                remix = state.remix.copy(active = false)
            )
            sessionTracker.withVisibility(newState)
        }
    }

    fun selectRemixTemplate(templateId: String) {
        store.update { state ->
            val remixState = state.remix
            // An id that is not among the loaded templates is ignored, and the current selection
            // stays.
            val updatedRemixState = if (remixState.templateItems.any { it.templateId == templateId }) {
                remixState.copy(selectedTemplateId = templateId)
            } else {
                remixState
            }
            state.copy(remix = updatedRemixState)
        }
    }

    private fun cancelEditingMessage() {
        sessionStore.cancelEditingMessage()
    }

    private fun clearModifyCharacter() {
        creatorController.clearModifyCharacter()
    }

    fun addSelectedImages(images: List<ImageData>) = inputFeature.addSelectedImages(images)

    fun addInputMethod(method: String) = inputFeature.addInputMethod(method)

    fun addReferImages(referImages: List<ReferImage>) = inputFeature.addReferImages(referImages)

    fun buildTrackingParams(messageId: String?): Map<String, String> =
        tracker.buildSourcePageTrackingParams(messageId)

    fun commonTrackingParams(): Map<String, Any> = tracker.buildCommonTrackingParams()

    fun canAddMoreImages(state: GlobalZenroBexUiState): Boolean = inputFeature.canAddMoreImages(state)

    fun closeRoleLibrary() = inputFeature.closeRoleLibrary()

    fun dislikeProject(anchorId: String, reason: String?, dislikeReasonTypes: List<String>) =
        feedbackFeature.dislikeProject(anchorId, reason, dislikeReasonTypes)

    // Read through on each access, so this always reflects inputFeature's current panel state.
    val inputPanelState get() = inputFeature.panelState

    fun openRoleLibrary(entryKey: String, existingRoleIds: Set<String>): RoleLibraryViewModel2? =
        inputFeature.openRoleLibrary(entryKey, existingRoleIds)

    val titleState get() = sessionStore.titleState

    val rechargeState get() = rechargeController.uiState

    fun openAddCharacter() = inputFeature.openAddCharacter()

    fun handleBack(onLeave: () -> Unit, onBackgroundLeave: () -> Unit) =
        previewFeature.handleBack(onLeave, onBackgroundLeave)

    fun loadRemixTemplatesIfNeeded() {
        val remixState = store.state.remix
        // Loads only when the loader allows it and no load is already in progress. It also needs
        // at most one template so far, or a failed earlier load. With 0 or 1 template, or after an
        // error, it fetches. With 2 or more templates and no error, it does nothing.
        if (GlobalChatRemixSelectionLoader.shouldLoadRemixTemplates(remixState) && !remixState.templateLoading &&
            (remixState.templateItems.size <= 1 || remixState.templateError != null)
        ) {
            viewModelScope.launch {
                GlobalChatRemixSelectionLoader.applyRemixTemplates(store, remixTemplateRepository.searchCards())
            }
        }
    }

    fun markCreationInspirationInputInteraction() {
        sessionTracker.inputInteraction = true
    }

    fun onPreviewVisibilityChanged(visible: Boolean) = store.update { state ->
        if (visible) previewFeature.enterPreview(state) else previewFeature.exitPreview(state)
    }

    fun openAlbum() = inputFeature.openAlbum()

    fun onRoleItemClick(messageId: String, index: Int, roleItem: RoleItem) =
        creatorController.onRoleItemClick(messageId, index, roleItem)

    fun removeReferImage(referImage: ReferImage) = inputFeature.removeReferImage(referImage)

    fun removeImage(imageData: ImageData) = inputFeature.removeImage(imageData)

    fun insertCharacterMention(characterItem: CharacterItem, text: String): String =
        inputFeature.insertCharacterMention(characterItem, text)

    fun currentProjectType(): Int = sessionStore.resolveProjectTypeValue()

    fun previewImage(imageData: ImageData) = inputFeature.previewImage(imageData)

    fun selectImageIndex(index: Int) = inputFeature.selectImageIndex(index)

    fun reactToImage(index: Int, feedbackState: Rating, reason: String?, comment: String?) =
        feedbackFeature.reactToImage(index, feedbackState, reason, comment)

    fun updateArtStyles(artStyles: List<QuateVikItem>) = creatorController.updateArtStyles(artStyles)

    fun trackContinueEditPopupClick(messageId: String?, clickName: String) =
        tracker.trackContinueEditPopupClick(messageId, clickName)

    fun trackContinueEditPopupShow(messageId: String) = tracker.trackContinueEditPopupShow(messageId)

    fun trackRoleItemClick(messageId: String, index: Int, roleItem: RoleItem) =
        tracker.trackRoleItemClick(messageId, index, roleItem)

    fun onUnlockClick() = tracker.onUnlockClick()

    fun selectPreviewIndex(index: Int) = store.update { state -> previewFeature.updateCurrentSelectPagerIndex(index, state) }

    fun setInputText(text: String) = inputFeature.setInputText(text)

    fun updateInputText(text: String) = inputFeature.updateInputText(text)

    // ---- Members GlobalZenroBexScreen calls ----

    /** The screen's state, collected by GlobalZenroBexScreen. */
    fun state(): StateFlow<GlobalZenroBexUiState> = store.stateFlow

    fun dismissQueueDialog() = store.update { it.copy(showQueueDialog = false) }

    fun dismissModifyRole() = clearModifyCharacter()

    fun cancelEditing() = cancelEditingMessage()

    fun onGenderPickerShown() {
        val role = store.state.genderDialogState.roleItem ?: return
        AppLogEventBuilder.create("popup_show")
            .putAll(commonTrackingParams())
            .put("popup_name", "gender_select")
            .put("role_name", role.name)
            .report()
    }

    /** Panel clicks of the gender sheet (skip / girl / boy / complete) are reported with the chosen gender. */
    fun onGenderConfirmed(panelId: String, gender: Gender?) {
        AppLogEventBuilder.create("popup_click")
            .putAll(commonTrackingParams())
            .put("popup_name", "gender_select")
            .put("click_name", panelId)
            .put("gender", gender?.value)
            .report()
    }

    fun onGenderSelected(gender: Gender) = closeGenderPicker { it.copy(gender = gender.value, genderPopupShown = true) }

    /** Skipping still marks the popup as shown for the role, so it is not asked again. */
    fun dismissGenderPicker() = closeGenderPicker { it.copy(genderPopupShown = true) }

    private fun closeGenderPicker(change: (RoleItem) -> RoleItem) {
        val role = store.state.genderDialogState.roleItem
        store.update { it.copy(genderDialogState = GlobalChatGenderDialogState()) }
        if (role != null) {
            val projectId = store.state.projectId
            viewModelScope.launch { GlobalChatFormController().saveCharacterGender(projectId, change(role)) }
        }
    }

    fun dismissBackMenu() = store.update { it.copy(showExitDialog = false) }

    /** Leaves without keeping the draft: the project's draft is deleted first, then [onExit] runs. */
    fun exitWithoutSaving(onExit: () -> Unit) {
        store.update { it.copy(showExitDialog = false, isDeletingDraftOnExit = true) }
        viewModelScope.launch {
            val projectId = sessionStore.resolveProjectIdForExitDelete()
            if (projectId.isNotBlank()) DeleteDraftUseCase().deleteDraft(projectId)
            store.update { it.copy(isDeletingDraftOnExit = false) }
            onExit()
        }
    }

    /** The project is kept on the server as a draft, so saving only closes the menu and leaves. */
    fun saveDraftAndExit(onExit: () -> Unit) {
        store.update { it.copy(showExitDialog = false) }
        onExit()
    }

    // The overlays show the preview's unlock state while it exists, else the recharge controller's.
    private fun updateRechargeOverlay(transform: (GlobalChatRechargeUiState) -> GlobalChatRechargeUiState) {
        if (!previewFeature.updateFenbeLixUnlockUi(transform)) rechargeController._uiState.update(transform)
    }

    /** Closing the recharge overlay clears its balance warning, which is what shows it. */
    fun dismissRechargeOverlay() = updateRechargeOverlay { previewFeature.showOrHideRechargeOverlay(null, it) }

    fun closeStoryUnlockOverlay() = updateRechargeOverlay { previewFeature.showOrHideStoryUnlockOverlay(false, it) }

    fun openPointsDetail() = updateRechargeOverlay(previewFeature::handlePointsDetailClickAction)

    /** A balance warning shows the recharge overlay with that warning's header. */
    fun handleError(warning: BalanceWarning) = updateRechargeOverlay { previewFeature.showOrHideRechargeOverlay(warning, it) }

    fun closePointsDetail() = updateRechargeOverlay { previewFeature.showOrHidePointsDetailOverlay(false, it) }

    fun closeRechargeLoading() = updateRechargeOverlay { previewFeature.showOrHideLoadingDialog(false, it) }

    fun unlockStory() {
        viewModelScope.launch { rechargeController.unlockStoryDraft() }
    }

    /** After a recharge the unlock cost is worked out again from the ready images; the preview then retries what lacked points. */
    fun onRechargeFinish() {
        rechargeController.syncRemainCostPoints()
        previewFeature.onRechargeFinish()
    }

    /** The preview's saved dubbing applies only while the preview still belongs to the current project. */
    fun updateDubbing(projectId: String, dubbingInfo: DubbingInfo) = store.update { state ->
        if (state.projectId == projectId) state.copy(dubbingInfo = dubbingInfo) else state
    }

    /** Saving from the preview needs storage access; without it the feature only tells the user so. */
    fun savePreview() {
        if (PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)) {
            previewFeature.autoSaveRemixImage()
        } else {
            previewFeature.savePreviewRemixImage()
        }
    }

    /** Keyboard shown or text being typed keeps the inspiration feature from revealing question options. */
    fun onInputStateChanged(imeVisible: Boolean, text: String) {
        sessionTracker.inputFocused = imeVisible
        sessionTracker.inputComposing = text.isNotEmpty()
    }

    // ---- members GlobalZenroBexScreenContent calls ----

    /** Moves the bottom card to [level] (0 collapses it under the top visual). */
    fun setBottomCardLevel(level: Int) = store.update { state -> state.copy(curBottomCardLevel = level) }

    /** Uploads a role image picked in the role library; a failed upload gives a blank url. */
    suspend fun uploadRoleImage(image: ImageData): String {
        var uploadedUrl = ""
        imageUploader.uploadImage(image, uploadType = 2, onSuccess = { url, _ -> uploadedUrl = url })
        return uploadedUrl
    }

    /** Closes the role library together with the role selection it was opened for. */
    fun dismissRoleLibrary() {
        inputFeature.closeRoleLibrary()
        store.update { state -> state.copy(selectCharacterData = null) }
    }

    /** The characters confirmed in the role library are mentioned in the input. */
    fun confirmRoleLibrarySelection(characters: List<CharacterItem>) {
        creatorController.onCharactersSelected(characters)
        dismissRoleLibrary()
    }

    /** Text recognized in a voice round of the input panel is appended to the input text. */
    internal fun appendVoiceText(text: String) {
        addInputMethod(INPUT_METHOD_ASR)
        updateInputText(inputFeature.inputText.value + text)
    }

    /** The creation-inspiration entry is its explicit trigger: the inspiration action goes out as the user's message. */
    fun sendCreationInspiration() {
        sessionStore.sendCreationInspiration(TriggerMode.EXPLICIT)
    }

    /**
     * The input's text (with the uploaded input photos): before the session has started it starts
     * the session; once started it goes out as the session's reply. A forced send (which passed
     * the caller's empty check) with neither text nor photos has nothing to carry. A message
     * card's text replies without the photos, a quick action's as the reply it triggers. Returns
     * whether it went out.
     */
    @Suppress("UNUSED_PARAMETER")
    fun sendText(
        text: String, forceSend: Boolean, silent: Boolean, withPhotos: Boolean = true, quickAction: Boolean = false,
    ): Boolean {
        if (text.isBlank() && !inputFeature.hasUploadableImages(store.state)) return false
        if (!sessionStore.isSessionStarted && sessionStore.pendingStartRequest == null) {
            sessionStore.sendUserText(text, null)
            return true
        }
        return sessionStore.sendUserReply(text, silent, withPhotos, quickAction)
    }

    companion object {
        private const val TAG = "GlobalZenroBexViewModel"

        /** Input method recorded for text that came from voice input (same value as the BraraFen creator's). */
        private const val INPUT_METHOD_ASR = "asr_press"
    }

    // ---- members GlobalZenroBexScreen calls ----

    /**
     * Hands the screen's init param to the session, which reads it when it starts the chat, and
     * refreshes the art styles the style cards offer. Runs once per screen instance.
     */
    fun runInitialSetup(initParam: GlobalZenroBexInitParam, quateVikViewModel: QuateVikSharedViewModel) {
        sessionStore.initParam = initParam
        quateVikViewModel.refreshArtStyles()
        // start is launched after every feature has been bound and the init param is set, since
        // start opens the param's project (its history and socket listener).
        viewModelScope.launch {
            sessionStore.start()
        }
    }

    /**
     * On every resume: the session keeps the first init param it got, and session actions that
     * waited for a connection are retried.
     */
    fun onResume(initParam: GlobalZenroBexInitParam) {
        if (sessionStore.initParam == null) sessionStore.initParam = initParam
        sessionStore.retryPendingSessionActions()
    }

    /** Reports that the keyboard was shown, with the creator's common tracking params. */
    fun onKeyboardShown() {
        AppLogEventBuilder.create("keyboard_show")
            .putAll(tracker.buildCommonTrackingParams())
            .report()
    }

    /** Removes [character] from the characters the user picked for the message. */
    fun removeWithCharacter(character: CharacterItem) = store.update { state ->
        state.copy(withCharacterItems = state.withCharacterItems?.filterNot { it.characterId == character.characterId })
    }

    // ---- members ConversationCardContent calls ----

    /** A tap into the add-story input, reported with the input method in use. */
    fun onAddStoryInputClick(inputMethod: String) = recordInputClick(inputMethod, "add_story_input")

    /** An add-story start that did not go through takes back the messages it added. */
    fun onAddStoryFinished(success: Boolean) {
        if (!success) sessionStore.rollbackAddStoryStartIfNeeded()
    }

    /** Voice text that must wait for the base images' upload is kept as the pending input. */
    fun onAsrBaseImageUploadRequired(text: String) = store.update { state ->
        state.copy(isAsrBaseImageUploading = true, pendingInputText = text)
    }

    /** The edited roles go back to the card the editor was opened from, and the editor closes. */
    fun onModifyRoleSuccess(roles: List<RoleItem>) {
        val messageId = creatorController.editingMessageId
        if (messageId != null) {
            store.update { state ->
                state.copy(
                    messages = state.messages.map { message ->
                        when {
                            message.id != messageId -> message
                            message is StoryboardCard -> message.copy(roleItems = roles)
                            message is FenbeLixFormCard -> message.copy(roleItems = roles)
                            message is ReferStoryCard -> message.copy(roleItems = roles)
                            else -> message
                        }
                    }
                )
            }
        }
        clearModifyCharacter()
    }

    /** The role editor's avatar image finished uploading. */
    fun trackUploadAvatarImg() = tracker.trackPhotoUploadSuccess(roleUploadScene(), null, null)

    /** The role editor's upload-photo entry was tapped, from [photoSource]. */
    fun onRolePhotoUploadClicked(photoSource: String) = tracker.trackPhotoUpload(roleUploadScene(), photoSource)

    private fun roleUploadScene(): String = (store.state.modifyRoleData?.uploadScene ?: 2).toString()
}
