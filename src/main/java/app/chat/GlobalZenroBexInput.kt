package app.chat

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.user.isImageInputProjectType
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2
import app.globalchat.GlobalZenroBexStore
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.InputPanelState
import app.globalchat.hasUploadingInputImages
import app.zendario.form.GlobalChatRoleMentionTextValue
import app.zendario.form.MentionEditor
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.InputMethod
import app.zendario.uploadImage
import feature.config.FeatureConfigs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The global chat input: the typed text, the input method history, the auto-translate and voice
 * flags, the role library panel and the images picked for the next message. Text and flags are
 * held here as flows; the picked images live in the bound [GlobalZenroBexStore] so the screen and
 * the session see one list.
 */
class GlobalZenroBexInput(
    private val creationThreeTabEnabled: () -> Boolean,
) {
    var scope: CoroutineScope? = null
        private set
    private var store: GlobalZenroBexStore? = null
    private var contextProvider: () -> GlobalZenroBexInputContext = {
        GlobalZenroBexInputContext(null, 0, false, "", null, "", "")
    }
    private var onInputInteraction: () -> Unit = {}
    private var onInputTextChanged: (String) -> Unit = {}
    private var imageUploadUseCase: FileUploader? = null
    private val uploadJobs = mutableListOf<Job>()

    private val mentionEditor = MentionEditor()

    private val mutableInputText = MutableStateFlow("")
    val inputText: StateFlow<String> = mutableInputText.asStateFlow()

    private val mutableAutoTranslate = MutableStateFlow(false)
    val autoTranslate: StateFlow<Boolean> = mutableAutoTranslate.asStateFlow()

    private val mutableRoleLibrary = MutableStateFlow<RoleLibraryViewModel2?>(null)
    val roleLibrary: StateFlow<RoleLibraryViewModel2?> = mutableRoleLibrary.asStateFlow()

    private val mutablePreviewImage = MutableStateFlow<ImageData?>(null)
    val previewingImage: StateFlow<ImageData?> = mutablePreviewImage.asStateFlow()

    private val mutablePreviewIndex = MutableStateFlow(0)
    val previewIndex: StateFlow<Int> = mutablePreviewIndex.asStateFlow()

    /** Counts album requests; the screen opens the picker on each change. */
    private val mutableAlbumSignal = MutableStateFlow(0)
    val albumSignal: StateFlow<Int> = mutableAlbumSignal.asStateFlow()

    /** Input methods used for the current message, in order, for tracking. */
    var recordedMethods: List<String> = emptyList()
        private set

    /** The input method used last, or null before any input. */
    val inputSource: String? get() = recordedMethods.lastOrNull()

    var isRecording: Boolean = false
    var isTranslating: Boolean = false

    /** The voice button's state; the recognizer's progress drives it. */
    internal val mutableVoiceState = MutableStateFlow(AsrButtonUiState())
    val voiceState: StateFlow<AsrButtonUiState> = mutableVoiceState.asStateFlow()

    /** Receives the text of the voice round that was stopped; null while none is pending. */
    private var asrFinishHandler: ((String) -> Unit)? = null

    private val asrEngineDelegate = lazy { AsrEngineHolder(ChatDelegate(this)) }

    /** The store the images are kept in; the session updates it when images are sent. */
    val inputStore: GlobalZenroBexStore
        get() = store ?: error("GlobalZenroBexInput is not bound")

    val panelState: InputPanelState
        get() = store?.state?.inputPanelState ?: InputPanelState()

    fun bind(
        scope: CoroutineScope,
        onInputInteraction: () -> Unit,
        onInputTextChanged: (String) -> Unit,
        store: GlobalZenroBexStore,
        contextProvider: () -> GlobalZenroBexInputContext,
        imageUploadUseCase: FileUploader,
    ) {
        this.scope = scope
        this.onInputInteraction = onInputInteraction
        this.onInputTextChanged = onInputTextChanged
        this.store = store
        this.contextProvider = contextProvider
        this.imageUploadUseCase = imageUploadUseCase
    }

    fun release() {
        if (asrEngineDelegate.isInitialized()) asrEngineDelegate.value.engine.releaseEngine()
        uploadJobs.forEach { it.cancel() }
        uploadJobs.clear()
        mutableRoleLibrary.value = null
        scope = null
        store = null
        imageUploadUseCase = null
    }

    /** The input methods recorded for the current message. */
    fun currentInputMethod(): List<String> = recordedMethods

    fun addInputMethod(method: String) {
        recordedMethods = recordedMethods + method
    }

    /** Replaces the text without counting as user input (drafts, inspiration, translation). */
    fun setInputText(text: String) {
        mentionEditor.text = text
        mutableInputText.value = text
        onInputTextChanged(text)
    }

    /** Text typed by the user; it is cut to the state's length limit. */
    fun updateInputText(text: String) {
        val state = store?.state
        val limit = when {
            state == null -> Int.MAX_VALUE
            contextProvider().projectType == ProjectType.INTERACTIVE_COMIC.value -> state.fenbeLixTextMaxLength
            else -> state.textMaxLength
        }
        val limited = if (text.length > limit) text.take(limit) else text
        onInputInteraction()
        setInputText(limited)
    }

    fun setAutoTranslate(autoTranslate: Boolean) {
        mutableAutoTranslate.value = autoTranslate
    }

    /** Applies a translation result; a failed or blank one leaves the text as it was. */
    fun applyTranslatedText(text: String, translationEvent: Boolean, isSuccess: Boolean): Boolean {
        isTranslating = false
        if (!isSuccess || text.isBlank()) return false
        if (translationEvent) addInputMethod(INPUT_METHOD_TRANSLATE)
        setInputText(text)
        return true
    }

    fun switchChatButtonType(newType: InputMethod, clickAlbumButton: Boolean) {
        store?.update { it.copy(userInputType = newType) }
        if (newType != InputMethod.ASR) isRecording = false
        if (clickAlbumButton) openAlbum()
    }

    /** A press on the voice button starts a new recognition round. */
    fun onAsrStart() {
        isRecording = true
        asrEngineDelegate.value.engine.restartEngine()
    }

    /** Releasing the voice button ends the round; the recognized text goes to [finishHandler]. */
    fun doStopAsr(finishHandler: (String) -> Unit) {
        isRecording = false
        asrFinishHandler = finishHandler
        asrEngineDelegate.value.engine.finishTalking()
    }

    /** A cancelled round drops its result; the engine is stopped only if it was created. */
    fun resetAsr() {
        isRecording = false
        asrFinishHandler = null
        mutableVoiceState.update { it.copy(volume = 0f) }
        if (asrEngineDelegate.isInitialized()) asrEngineDelegate.value.engine.stopEngine()
    }

    /** Called by the engine's callback handler with the recognized text of the round. */
    fun onAsrResult(text: String) {
        val handler = asrFinishHandler
        asrFinishHandler = null
        if (text.isNotBlank()) handler?.invoke(text)
    }

    /** Called by the engine's callback handler when recognition failed; the pending result is dropped. */
    fun onAsrError() {
        asrFinishHandler = null
        mutableVoiceState.update { it.copy(volume = 0f) }
    }

    fun openAlbum() {
        onInputInteraction()
        mutableAlbumSignal.value = mutableAlbumSignal.value + 1
    }

    fun isImageInputProject(): Boolean = isImageInputProjectType(contextProvider().projectType)

    /** Input may be edited once the session has started or the input is enabled. */
    fun isReadyToStart(): Boolean {
        val state = store?.state ?: return false
        return contextProvider().hasSessionStarted || state.isInputEnabled
    }

    fun getMaxImageCount(): Int =
        if (isImageInputProject()) FeatureConfigs.getChatInputImageLimit()
        else FeatureConfigs.getConversationImageConfig().maxImageCount

    fun canAddMoreImages(state: GlobalZenroBexUiState): Boolean = pendingImages(state).size < getMaxImageCount()

    fun hasUploadableImages(state: GlobalZenroBexUiState): Boolean =
        pendingImages(state).any { it.cdnPath.isNotBlank() }

    /** Adds picked images up to the limit and uploads each; failures move to the failed list. */
    fun addSelectedImages(images: List<ImageData>) {
        val store = store ?: return
        val room = getMaxImageCount() - pendingImages(store.state).size
        val added = images.filter { image -> pendingImages(store.state).none { it == image } }.take(room.coerceAtLeast(0))
        if (added.isEmpty()) return
        onInputInteraction()
        val chatInput = isImageInputProject()
        store.update { state ->
            if (chatInput) {
                state.copy(pendingChatInputImages = state.pendingChatInputImages + added, isChatInputImageUploading = true)
            } else {
                state.copy(pendingConversationImages = state.pendingConversationImages + added, isConversationImageUploading = true)
            }
        }
        added.forEach { upload(it, chatInput) }
    }

    private fun upload(image: ImageData, chatInput: Boolean) {
        val scope = scope ?: return
        val uploader = imageUploadUseCase ?: return
        uploadJobs += scope.launch {
            uploader.uploadImage(
                image,
                UPLOAD_TYPE_CHAT_INPUT,
                onSuccess = { url, themeColor ->
                    replaceImage(image, image.copy(cdnPath = url, themeColor = themeColor ?: image.themeColor), chatInput)
                },
                onFailure = { _, _ -> markFailed(image, chatInput) }
            )
        }
    }

    private fun replaceImage(old: ImageData, new: ImageData, chatInput: Boolean) {
        store?.update { state ->
            if (chatInput) {
                val pending = state.pendingChatInputImages.map { if (it == old) new else it }
                state.copy(pendingChatInputImages = pending, isChatInputImageUploading = hasUploadingInputImages(pending, state.failedChatInputImages))
            } else {
                val pending = state.pendingConversationImages.map { if (it == old) new else it }
                state.copy(pendingConversationImages = pending, isConversationImageUploading = hasUploadingInputImages(pending, state.failedConversationImages))
            }
        }
    }

    private fun markFailed(image: ImageData, chatInput: Boolean) {
        store?.update { state ->
            if (chatInput) {
                val failed = state.failedChatInputImages + image
                state.copy(failedChatInputImages = failed, isChatInputImageUploading = hasUploadingInputImages(state.pendingChatInputImages, failed))
            } else {
                val failed = state.failedConversationImages + image
                state.copy(failedConversationImages = failed, isConversationImageUploading = hasUploadingInputImages(state.pendingConversationImages, failed))
            }
        }
    }

    fun removeImage(imageData: ImageData) {
        store?.update { state ->
            state.copy(
                pendingChatInputImages = state.pendingChatInputImages - imageData,
                failedChatInputImages = state.failedChatInputImages - imageData,
                pendingConversationImages = state.pendingConversationImages - imageData,
                failedConversationImages = state.failedConversationImages - imageData,
            )
        }
    }

    /** Drops the uploaded images from the pending lists once the message carrying them is sent. */
    fun markUploadableImagesAsSent(state: GlobalZenroBexUiState): GlobalZenroBexUiState = state.copy(
        pendingChatInputImages = state.pendingChatInputImages.filter { it.cdnPath.isBlank() },
        pendingConversationImages = state.pendingConversationImages.filter { it.cdnPath.isBlank() },
    )

    /** Clears the images recorded for the message just sent, and the failed ones. */
    fun clearTransientRecordedImages(state: GlobalZenroBexUiState): GlobalZenroBexUiState = state.copy(
        inputConversationImages = emptyList(),
        pendingChatInputImages = state.pendingChatInputImages - state.failedChatInputImages.toSet(),
        failedChatInputImages = emptyList(),
        pendingConversationImages = state.pendingConversationImages - state.failedConversationImages.toSet(),
        failedConversationImages = emptyList(),
    )

    fun addReferImages(referImages: List<ReferImage>) {
        store?.update { state ->
            val current = state.modifyCharacterReferImages.orEmpty()
            state.copy(modifyCharacterReferImages = current + referImages.filter { it !in current })
        }
    }

    fun removeReferImage(referImage: ReferImage) {
        store?.update { state ->
            state.copy(modifyCharacterReferImages = state.modifyCharacterReferImages.orEmpty() - referImage)
        }
    }

    fun previewImage(imageData: ImageData) {
        val images = store?.state?.let { pendingImages(it) }.orEmpty()
        mutablePreviewIndex.value = images.indexOf(imageData).coerceAtLeast(0)
        mutablePreviewImage.value = imageData
    }

    fun selectImageIndex(index: Int) {
        val images = store?.state?.let { pendingImages(it) }.orEmpty()
        if (index !in images.indices) return
        mutablePreviewIndex.value = index
        mutablePreviewImage.value = images[index]
    }

    /** Opens the role library, or returns null when it is not available for this user. */
    fun openRoleLibrary(entryKey: String, existingRoleIds: Set<String>): RoleLibraryViewModel2? {
        val scope = scope ?: return null
        val library = RoleLibraryViewModel2.createOrNull(
            scope = scope,
            creationTrackingProperties = mapOf(ROLE_LIBRARY_ENTRY_KEY to entryKey),
            existingRoleIds = existingRoleIds,
            enabled = creationThreeTabEnabled(),
        )
        mutableRoleLibrary.value = library
        return library
    }

    fun closeRoleLibrary() {
        mutableRoleLibrary.value = null
    }

    fun openAddCharacter() {
        onInputInteraction()
        store?.update {
            it.copy(characterCreationInitialData = CharacterInitialData(CharacterInitialData.MODE_CREATE))
        }
    }

    /**
     * A typed edit of the input, [text] with its selection: an edit that touches an @mention
     * removes the whole mention. Returns the text and selection to show.
     */
    fun applyEdit(selectionStart: Int, selectionEnd: Int, text: String): GlobalChatRoleMentionTextValue =
        mentionEditor.applyText(selectionStart, selectionEnd, text)

    /** Inserts an @mention for [character] over the given selection of [text]. */
    fun insertMention(text: String, character: CharacterItem, selectionStart: Int, selectionEnd: Int): GlobalChatRoleMentionTextValue {
        val value = mentionEditor.insertMention(text, character, selectionStart, selectionEnd)
        mutableInputText.value = value.text
        onInputTextChanged(value.text)
        store?.update { state ->
            if (state.pendingRoleMentionItems.any { it.characterId == character.characterId }) state
            else state.copy(pendingRoleMentionItems = state.pendingRoleMentionItems + character)
        }
        return value
    }

    /** Appends a mention of [characterItem] at the end of [text] and returns the new text. */
    fun insertCharacterMention(characterItem: CharacterItem, text: String): String =
        insertMention(text, characterItem, text.length, text.length).text

    /** Mentions each picked role at the end of the current text. */
    fun insertRoleItems(characters: List<CharacterItem>) {
        characters.forEach { insertCharacterMention(it, mutableInputText.value) }
    }

    /** A reply to [requestId] arrived, so the input no longer waits for the AI text. */
    fun removePendingReply(requestId: String?) {
        if (requestId.isNullOrBlank()) return
        store?.update { if (it.isWaitingAiText) it.copy(isWaitingAiText = false) else it }
    }

    private fun pendingImages(state: GlobalZenroBexUiState): List<ImageData> =
        if (isImageInputProject()) state.pendingChatInputImages else state.pendingConversationImages

    companion object {
        private const val INPUT_METHOD_TRANSLATE = "translate"
        private const val ROLE_LIBRARY_ENTRY_KEY = "entry_key"
        // The upload biz type the image upload lambdas use by default.
        private const val UPLOAD_TYPE_CHAT_INPUT = 2
    }
}
