package app.globalchat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.upload.ImageUploadUseCase
import com.callelor.moment.common.upload.UploadConfig
import com.callelor.moment.home.page.zendario.data.FeedbackState
import com.callelor.moment.home.page.zendario.data.InputType
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibrarySession
import com.callelor.moment.home.page.data.ImageData
import app.config.ConfigManager
import app.zendario.CreationConfig
import creation.ImageProcessUtils
import creatortracking.GlobalChatTrackingActions
import creatortracking.TrackingContext
import featureswitch.FeatureSwitches
import feedback.FeedbackActions
import feedback.FeedbackContext
import form.FormCardActions
import form.FormContext
import input.ChatInputActions
import input.InputContext
import inspiration.InspirationContext
import inspiration.InspirationTrigger
import json.GsonUtils
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import preview.PreviewContext
import remixloader.GlobalChatRemixSelectionLoader
import remixusecase.GetRemixTemplateCardsUseCase
import session.GlobalChatSessionFeature

/**
 * 全局对话创作入口编排层。
 *
 * 当前文件只负责 feature 生命周期编排：
 * - 管理各轨 feature 的启动、依赖注入与释放；
 * - 聚合事件并转发到对应 feature。
 */
class GlobalZenroBexViewModel2(
    features: GlobalZenroBexFeatures = GlobalZenroBexFeatures()
) : ViewModel(),
    GlobalChatTrackingActions,
    ChatInputActions,
    FeedbackActions,
    FormCardActions
{
    override fun switchChatButtonType(newType: InputType, clickAlbumButton: Boolean) =
        inputFeature.switchChatButtonType(newType, clickAlbumButton)

    override fun trackPositionShow(oldMessageId: String?, currentPage: String, position: String) =
        tracker.trackPositionShow(oldMessageId, currentPage, position)

    override fun trackQuateVikClick(
        messageId: String,
        style: QuateVikItem,
        index: Int,
        currentPage: String
    ) = tracker.trackQuateVikClick(messageId, style, index, currentPage)

    override fun trackSuggestionClick(clickName: String, suggestionCount: Int?, text: String?, selectText: String?) =
        tracker.trackSuggestionClick(clickName, suggestionCount, text, selectText)

    override fun setAutoTranslate(autoTranslate: Boolean) = inputFeature.setAutoTranslate(autoTranslate)

    override fun trackMessageShow(
        messageId: String,
        currentPage: String,
        position: String
    ) = tracker.trackMessageShow(messageId, currentPage, position)

    override fun trackQuateVikShow(messageId: String, style: QuateVikItem, index: Int?) =
        tracker.trackQuateVikShow(messageId, style, index)

    override fun trackPageClick(clickName: String, checkStatus: String?, materialState: String?) =
        tracker.trackPageClick(clickName, checkStatus, materialState)

    override fun applyTranslatedText(text: String, translationEvent: Boolean, isSuccess: Boolean): Boolean =
        inputFeature.applyTranslatedText(text, translationEvent, isSuccess)

    override fun trackMessageClick(messageId: String, clickName: String, extra: Map<String, Any>) =
        tracker.trackMessageClick(messageId, clickName, extra)

    override fun trackInputMethodClick(inputMethod: String, clickName: String) =
        tracker.trackInputMethodClick(inputMethod, clickName)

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

    override fun submitFeedback(onSuccess: () -> Unit, onError: (Any?) -> Unit) =
        feedbackFeature.submitFeedback(onSuccess, onError)

    override fun refreshFeedback(onFinished: () -> Unit) = feedbackFeature.refreshFeedback(onFinished)

    internal val tracker = features.creationHubState
    internal val sessionTracker = features.routeState
    internal val inputFeature =
        features.creationThreeTabEnabled
    internal val feedbackFeature = features.timingConfig
    internal val previewFeature = features.imageCache
    internal val creatorController = features.uploadTracker
    val sessionStore = features.tabRouter
    private val features: GlobalZenroBexFeatures = features

    private val getRemixTemplateCardsUseCase: GetRemixTemplateCardsUseCase by lazy {
        GetRemixTemplateCardsUseCase()
    }

    private val store: GlobalZenroBexStore
    // Lazy so that construction waits until its first access in sessionStore.bind, after store has
    // been assigned in init.
    val rechargeController: RechargeController by lazy {
        RechargeController(
            sessionStore::requestRecharge,
            { store.state.images },
            { images ->
                store.update { state ->
                    state.copy(
                        images = images,
                        selectedImageIndex = state.selectedImageIndex.coerceIn(
                            minimumValue = 0,
                            maximumValue = images.lastIndex.coerceAtLeast(minimumValue = 0)
                        )
                    )
                }
            }
        )
    }
    val enterRemixModeState: StateFlow<GlobalZenroBexUiState>
    private var lastInputText: String? = null

    init {
        // This single upload use case is shared by sessionStore and inputFeature. Every upload
        // goes through the processor, which reshapes the bytes to UploadConfig.ORIGINAL's aspect
        // ratio.
        val imageUploadUseCase = ImageUploadUseCase(
            UploadConfig.DEFAULT.copy(processor = { bytes ->
                ImageProcessUtils.processImageByAspectRatio(bytes, UploadConfig.ORIGINAL.aspectRatio)
            })
        )
        val configData = ConfigManager.getConfigMemoryCache()
        // The raw "creation_config" entry is serialized to JSON and parsed back, which turns the
        // cached value into a CreationConfig. creationConfig is nullable, and the limits below
        // have fallbacks for that case.
        val creationConfig = GsonUtils.toObj(
            GsonUtils.toJson(configData?.get("creation_config")),
            CreationConfig::class.java
        )
        // When creationConfig is null, the text limit falls back to 500 characters and the
        // interactive story chat limit to 3000.
        val textMaxLength = creationConfig?.textMaxLength ?: 500
        val fenbeLixMaxChatCharLength = creationConfig?.fenbeLixMaxChatCharLength ?: 3000
        val storyboardFeatureEnabled =
            FeatureSwitches.parseStoryboardReviewEnabled(ConfigManager.getConfigGroup("storyboard_config", "enabled"))
        // The store is created here, before any bind call, because rechargeController (first read
        // at line 185) and every context lambda read store when they run.
        store = GlobalZenroBexStore(
            GlobalZenroBexUiState(
                textMaxLength = textMaxLength,
                fenbeLixMaxChatCharLength = fenbeLixMaxChatCharLength,
                creationConfig = creationConfig,
                storyboardReviewEnabled = storyboardFeatureEnabled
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
                TrackingContext(
                    store.state,
                    sessionStore.initParam,
                    sessionStore.projectId,
                    sessionStore.titleState.value,
                    sessionStore.sessionId,
                    sessionStore.currentGlobalChatGroup(),
                    creatorController.editingMessageId,
                    creatorController.editingRoleItem,
                    inputFeature.currentInputMethod(),
                    inputFeature.inputSource,
                    sessionTracker.inspirationParams(InspirationTrigger.EXPLICIT),
                    inputFeature.isRecording || inputFeature.isTranslating,
                    rechargeController.state.value.remainCostPoints
                )
            },
            ::addInputMethod,
            store::update,
            rechargeController::syncRemainCostPoints
        )

        sessionTracker.bind(
            viewModelScope,
            { store.state },
            store::update,
            inputFeature::currentInputText,
            {
                // Built on each call, so inspiration always sees the current session values.
                InspirationContext(
                    sessionStore.initParam,
                    sessionStore.pendingMessageIds.toList(),
                    sessionStore.isHistoryLoaded,
                    sessionStore.currentGlobalChatGroup(),
                    sessionStore.initParam?.let { GlobalChatSessionFeature.projectTypeOf(it) }
                )
            },
            inputFeature::applyInspirationText
        )

        inputFeature.bind(
            viewModelScope,
            ::markCreationInspirationInputInteraction,
            sessionTracker::onInputTextChanged,
            store,
            {
                // Built on each call, so input actions read the session values current at that
                // moment.
                InputContext(
                    sessionStore.initParam,
                    sessionStore.currentProjectType(),
                    sessionStore.isSessionStarted,
                    sessionStore.projectId,
                    sessionStore.creatorEntrance,
                    sessionStore.sessionId,
                    sessionStore.currentGlobalChatGroup()
                )
            },
            sessionTracker::currentInspiration,
            imageUploadUseCase,
            tracker,
            sessionTracker,
            creatorController,
            sessionStore::sendTextMessage,
            { initParam, groupId, referImages, projectType, autoSend, fromHistory ->
                sessionStore.initializeNewSession(initParam, groupId, referImages, projectType, autoSend, fromHistory)
            },
            sessionStore::sendImageMessage,
            sessionStore::sendStoryboardMessage,
            sessionStore::sendRemixMessage,
            sessionStore::regenerateMessage,
            sessionStore::stopGenerating,
            sessionStore::resendMessage,
            sessionStore::editMessage,
            sessionStore::deleteMessage,
            sessionStore::sendStyleMessage,
            sessionStore::sendRoleMessage,
            sessionStore::sendReferImageMessage,
            sessionStore::switchGroup,
            sessionStore::clearInput,
            { images, requestId, width, height ->
                sessionStore.buildImageItems(images, requestId, width, height)
            }
        )

        feedbackFeature.bind(
            viewModelScope,
            store,
            tracker,
            rechargeController,
            { FeedbackContext(sessionStore.projectId) },
            { action, restoreOnFailed ->
                sessionStore.sendRoundEditSuggestion(action, restoreOnFailed = restoreOnFailed)
            },
            sessionStore::sendReactionMessage
        )

        previewFeature.bind(
            viewModelScope,
            store,
            tracker,
            rechargeController,
            {
                PreviewContext(
                    sessionStore.initParam,
                    sessionStore.projectId,
                    sessionStore.sessionId,
                    sessionStore.currentProjectType()
                )
            },
            ::cancelEditingMessage,
            sessionStore::sendPreviewMessage,
            sessionStore::restartPreview,
            sessionStore::exitPreview,
            sessionStore::savePreview,
            sessionStore::continueStory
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
                    sessionStore.creatorEntrance,
                    sessionStore.sessionId,
                    sessionStore.currentProjectType(),
                    sessionStore.currentGlobalChatGroup()
                )
            },
            sessionTracker::refreshInspiration,
            sessionStore::sendFormMessage,
            sessionStore::updateFormCard,
            ::clearModifyCharacter,
            inputFeature::insertRoleItems,
            ::switchChatButtonType,
            sessionStore::submitRoles,
            sessionStore::submitQuateVik,
            sessionStore::cancelForm
        )

        // start is launched only after every feature has been bound, so whatever the session does
        // on start reaches features that are already wired.
        viewModelScope.launch {
            sessionStore.start()
        }

        rechargeController.observeImageList(
            viewModelScope,
            enterRemixModeState.map { it.images }.distinctUntilChanged()
        )
    }

    // Releases every feature that was bound in init.
    override fun onCleared() {
        features.creationHubState.release()
        features.tabRouter.release()
        features.timingConfig.release()
        features.imageCache.release()
        features.uploadTracker.release()
        features.routeState.release()
        features.creationThreeTabEnabled.release()
    }

    fun enterRemixMode() {
        // Entering remix mode forces keyboard input and marks remix as both entered and activated.
        // The state passed to the inspiration tracker is the one built here.
        store.update { state ->
            val newState = state.copy(
                inputType = InputType.KEYBOARD,
                remixState = state.remixState.copy(entered = true).activated()
            )
            sessionTracker.syncInspirationState(newState)
        }
    }

    fun exitRemixMode() {
        // Only active is cleared. entered stays as it was, so the mode can be left without being
        // reset.
        store.update { state ->
            val newState = state.copy(
                remixState = state.remixState.copy(active = false)
            )
            sessionTracker.syncInspirationState(newState)
        }
    }

    fun selectRemixTemplate(templateId: String) {
        store.update { state ->
            val remixState = state.remixState
            // An id that is not among the loaded templates is ignored, and the current selection
            // stays.
            val updatedRemixState = if (remixState.templates.any { it.id == templateId }) {
                remixState.copy(selectedTemplateId = templateId)
            } else {
                remixState
            }
            state.copy(remixState = updatedRemixState)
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

    fun commonTrackingParams(): Map<String, Any> = tracker.commonTrackingParams()

    fun canAddMoreImages(state: GlobalZenroBexUiState): Boolean = inputFeature.canAddMoreImages(state)

    fun closeRoleLibrary() = inputFeature.closeRoleLibrary()

    fun dislikeProject(anchorId: String, reason: String?, dislikeReasonTypes: List<String>) =
        feedbackFeature.dislikeProject(anchorId, reason, dislikeReasonTypes)

    // Read through on each access, so this always reflects inputFeature's current panel state.
    val inputPanelState get() = inputFeature.panelState

    fun openRoleLibrary(entryKey: String, existingRoleIds: Set<String>): RoleLibrarySession? =
        inputFeature.openRoleLibrary(entryKey, existingRoleIds)

    val titleState get() = sessionStore.titleState

    val rechargeState get() = rechargeController.state

    fun openAddCharacter() = inputFeature.openAddCharacter()

    fun handleBack(onLeave: () -> Unit, onBackgroundLeave: () -> Unit) =
        previewFeature.handleBack(onLeave, onBackgroundLeave)

    fun loadRemixTemplatesIfNeeded() {
        val remixState = store.state.remixState
        // Loads only when the loader allows it and no load is already in progress. It also needs
        // at most one template so far, or a failed earlier load. With 0 or 1 template, or after an
        // error, it fetches. With 2 or more templates and no error, it does nothing.
        if (GlobalChatRemixSelectionLoader.shouldLoadRemixTemplates(remixState) && !remixState.isLoading &&
            (remixState.templates.size <= 1 || remixState.loadError != null)
        ) {
            viewModelScope.launch {
                GlobalChatRemixSelectionLoader.applyRemixTemplates(store, getRemixTemplateCardsUseCase.invoke())
            }
        }
    }

    fun markCreationInspirationInputInteraction() = sessionTracker.markInputInteraction()

    fun onPreviewVisibilityChanged(visible: Boolean) = previewFeature.onPreviewVisibilityChanged(visible)

    fun openAlbum() = inputFeature.openAlbum()

    fun onRoleItemClick(messageId: String, index: Int, roleItem: RoleItem) =
        creatorController.onRoleItemClick(messageId, index, roleItem)

    fun removeReferImage(referImage: ReferImage) = inputFeature.removeReferImage(referImage)

    fun removeImage(imageData: ImageData) = inputFeature.removeImage(imageData)

    fun insertCharacterMention(characterItem: CharacterItem, text: String): String =
        inputFeature.insertCharacterMention(characterItem, text)

    fun currentProjectType(): Int = sessionStore.currentProjectType()

    fun previewImage(imageData: ImageData) = inputFeature.previewImage(imageData)

    fun selectImageIndex(index: Int) = inputFeature.selectImageIndex(index)

    fun onRechargeResult(result: RechargeResult?) = previewFeature.onRechargeResult(result)

    fun reactToImage(index: Int, feedbackState: FeedbackState, reason: String?, comment: String?) =
        feedbackFeature.reactToImage(index, feedbackState, reason, comment)

    fun updateArtStyles(artStyles: List<QuateVikItem>) = creatorController.updateArtStyles(artStyles)

    fun trackContinueEditPopupClick(messageId: String?, clickName: String) =
        tracker.trackContinueEditPopupClick(messageId, clickName)

    fun trackContinueEditPopupShow(messageId: String) = tracker.trackContinueEditPopupShow(messageId)

    fun trackRoleItemClick(messageId: String, index: Int, roleItem: RoleItem) =
        tracker.trackRoleItemClick(messageId, index, roleItem)

    fun onUnlockClick() = tracker.onUnlockClick()

    fun selectPreviewIndex(index: Int) = previewFeature.selectPreviewIndex(index)

    fun setInputText(text: String) = inputFeature.setInputText(text)

    fun updateInputText(text: String) = inputFeature.updateInputText(text)

    companion object {
        private const val TAG = "GlobalZenroBexViewModel"
    }
}
