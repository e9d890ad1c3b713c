/*
 * Holds the state of a screen that edits one character's name and its list of cover images, all
 * kept in one state flow that the screen reads through uiState. Change events from the event bus
 * are handled for the whole life of the view model: a deleted character ends the screen, and an
 * unavailable or available cover changes the list. saveCharacter runs a risk check on the name,
 * then saves, posts update and rename events, resets the state to the saved character and reloads
 * its details. Page loads and image deletes are passed to action objects that get this view model,
 * and their jobs are kept so repeat calls can be skipped or cancelled.
 */
package app.character.modify

import zendario.data.CharacterSaveRequest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.zendario.DeleteCharacterImageUseCase
import app.zendario.GetCharacterDetailUseCase
import app.zendario.JudgeRiskUseCase
import app.zendario.SaveCharacterUseCase
import app.zendario.UploadState
import app.character2.matchesCharacterOrLegacyDesc
import app.event2.CharacterChangeEvent
import app.event2.EventBusExtensions
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.bean.character.CharacterImage
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.character.toCharacterImage
import com.callelor.moment.common.bean.push.CharacterChange
import com.callelor.moment.home.R
import org.koin.core.Koin
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import provider.ProviderHolder
import provider.Providers

/**
 * 角色修改页 ViewModel
 */
class CharacterModifyViewModel : ViewModel(), ProviderHolder {

    private companion object {
        const val TAG = "CharacterModifyViewModel"
        const val MAX_NAME_LENGTH = 20
        const val PAGE_SIZE = 5
    }

    /**
     * Called when the edited character is deleted by an event, or when its last image becomes
     * unavailable; while null, those cases only change the state.
     */
    var onEmpty: (() -> Unit)? = null
    internal var pendingIndex: Int? = null
    internal val getCharacterDetailUseCase by lazy { GetCharacterDetailUseCase() }
    internal val deleteCharacterImageUseCase by lazy { DeleteCharacterImageUseCase() }
    private val saveCharacterUseCase by lazy { SaveCharacterUseCase() }
    internal val judgeRiskUseCase by lazy { JudgeRiskUseCase() }
    /**
     * The only writable state; uiState is a read-only view of it, while this is internal and so
     * can be written from elsewhere in the module.
     */
    internal val state = MutableStateFlow(CharacterModifyUiState())
    /**
     * Holds the job started by refreshCharacterDetail; a successful save cancels it.
     */
    internal var riskCheckJob: Job? = null
    /**
     * Holds the job started by loadMore; a successful save cancels it.
     */
    internal var imageJob: Job? = null
    /**
     * While this job is active, deleteCharacterImage does nothing, so only one delete runs at a
     * time.
     */
    internal var deleteJob: Job? = null

    val uiState: StateFlow<CharacterModifyUiState> = state.asStateFlow()

    /**
     * Collection runs in viewModelScope, so it stops when the view model is cleared.
     */
    init {
        viewModelScope.launch {
            EventBusExtensions.observe<CharacterChangeEvent.Changed>().collect { event ->
                handleCharacterChanged(event)
            }
        }
    }

    override fun provide(): Koin = Providers.defaultProvider()

    /**
     * Only "delete" and "unavailable" change types are acted on; any other type, including the
     * "update" events this class posts itself, is ignored.
     */
    private fun handleCharacterChanged(event: CharacterChangeEvent.Changed) {
        // A matching delete ends handling at once, so any "unavailable" changes in the same event
        // are not applied.
        val deletedCharacter = event.changes
            .filter { it.changeType == "delete" }
            .any { change ->
                val currentCharacter = state.value.initCharacterItem
                val character = change.character
                currentCharacter != null && character != null &&
                    currentCharacter.matchesCharacterOrLegacyDesc(character)
            }
        if (deletedCharacter) {
            onEmpty?.invoke()
            return
        }

        // An unavailable cover image is removed from the list, an available one is added in front
        event.changes
            .filter { it.changeType == "unavailable" }
            .forEach { change ->
                val changedCharacter = change.character ?: return@forEach
                // A change without a non-blank cover URL, or one for another character, is
                // skipped.
                val imageUrl = changedCharacter.coverImageUrl?.takeIf { it.isNotBlank() } ?: return@forEach
                val currentCharacter = state.value.initCharacterItem ?: return@forEach
                if (!currentCharacter.matchesCharacterOrLegacyDesc(changedCharacter)) return@forEach
                // available is nullable: false removes the cover, true adds it, and null leaves
                // the list as it is.
                when (changedCharacter.available) {
                    false -> {
                        val current = state.value
                        val index = current.imageItems.indexOfFirst { it.imageUrl == imageUrl }
                        if (index < 0) return@forEach
                        val nextImages = current.imageItems.toMutableList()
                        nextImages.removeAt(index)
                        // Selection survives unless the removed image was the selected one; then
                        // the next image takes its place, or else the previous one. Example: [A,
                        // B, C] with B selected: removing index 1 gives [A, C] and selects C; with
                        // C selected, removing index 2 selects B; removing the only image selects
                        // null.
                        val nextSelected = when {
                            current.selectedImage?.imageUrl != imageUrl -> current.selectedImage
                            else -> nextImages.getOrNull(index) ?: nextImages.getOrNull(index - 1)
                        }
                        state.update {
                            it.copy(
                                imageItems = nextImages,
                                selectedImage = nextSelected
                            )
                        }
                        // With no images left, a delete event for the character is posted before
                        // the screen is told it is empty.
                        if (nextImages.isEmpty()) {
                            notifyCharacterDeleted()
                            onEmpty?.invoke()
                        }
                    }
                    // The check for an existing URL keeps a repeated event from adding the same
                    // cover twice; a new cover goes to the front.
                    true -> state.update { current ->
                        if (current.imageItems.any { it.imageUrl == imageUrl }) return@update current
                        current.copy(
                            imageItems = current.imageItems.toMutableList().apply {
                                add(0, CharacterImage(imageUrl = imageUrl, source = changedCharacter.coverImageSource))
                            }
                        )
                    }
                    null -> Unit
                }
            }
    }

    /**
     * A blank selectImageUrl is sent as null. isSavingCharacter is cleared on every outcome.
     */
    private suspend fun saveNewCharacterToServer(
        currentCharacter: CharacterItem?,
        newCharacterName: String,
        selectImageUrl: String?,
        onSaveSuccess: () -> Unit
    ) {
        val request = CharacterSaveRequest(
            characterDesc = newCharacterName,
            characterId = currentCharacter?.characterId,
            selectImageUrl = selectImageUrl?.takeIf { it.isNotBlank() }
        )
        when (val saveResult = saveCharacterUseCase.save(request)) {
            is SaveCharacterUseCase.SaveResult.Success -> {
                val savedCharacter = saveResult.character
                // A success with no character is shown and logged as a failed save.
                if (savedCharacter == null) {
                    state.update { it.copy(isSavingCharacter = false) }
                    ToastUtils2.shortToast(StringResources.getString(R.string.home_ai_role_save_failed))
                    AppLogger.logE(
                        "saveCharacter success but character is null, name=$newCharacterName, characterId=${currentCharacter?.characterId}, selectImageUrl=$selectImageUrl",
                        TAG
                    )
                    return
                }
                // Tells other listeners about the saved character; this class's own observer
                // ignores the "update" type.
                EventBusExtensions.post(
                    CharacterChangeEvent.Changed(
                        null,
                        listOf(
                            CharacterChange(
                                changeType = "update",
                                character = savedCharacter
                            )
                        ),
                        "local"
                    )
                )
                // A rename event is posted only when the old character had a non-blank name, so a
                // first save posts none.
                currentCharacter?.characterDesc
                    ?.takeIf { it.isNotBlank() }
                    ?.let { beforeName ->
                        EventBusExtensions.post(
                            CharacterChangeEvent.Renamed(
                                beforeName = beforeName,
                                characterItem = savedCharacter
                            )
                        )
                    }
                state.update { it.copy(isSavingCharacter = false) }
                // Pending detail and page loads are cancelled before the state is replaced, so
                // results that come back late do not land on the new state.
                riskCheckJob?.cancel()
                riskCheckJob = null
                imageJob?.cancel()
                imageJob = null
                val selectedImageItem = savedCharacter.toCharacterImage()
                // Starts again from the default state with only the saved cover listed and
                // selected; refreshCharacterDetail then loads the full list.
                state.update {
                    CharacterModifyUiState().copy(
                        initCharacterItem = savedCharacter,
                        imageItems = listOfNotNull(selectedImageItem),
                        selectedImage = selectedImageItem,
                        characterName = savedCharacter.characterDesc ?: "",
                    )
                }
                // This only starts the reload, so onSaveSuccess runs before the list has loaded.
                refreshCharacterDetail()
                onSaveSuccess()
            }

            is SaveCharacterUseCase.SaveResult.Failed -> {
                state.update { it.copy(isSavingCharacter = false) }
                ToastUtils2.shortToast(saveResult.message)
                AppLogger.logE("saveCharacter failed: ${saveResult.message}", TAG)
            }
        }
    }

    /**
     * Matches the deleted image by reference or by URL. If it is not found, only the deleting flag
     * is cleared and the list comes back unchanged.
     */
    internal fun updateImageItemsAfterNetworkImageDeleted(
        deletedImage: CharacterImage,
        nextCoverImageUrl: String?,
        nextCoverImageSource: Int?
    ): List<CharacterImage> {
        val currentImages = state.value.imageItems
        val currentIndex = currentImages.indexOfFirst { image ->
            image === deletedImage || image.imageUrl == deletedImage.imageUrl
        }.takeIf { it >= 0 }
            ?: run {
                state.update { it.copy(isImageDeleting = false) }
                return currentImages
            }
        val nextImages = currentImages.toMutableList().apply {
            removeAt(currentIndex)
        }
        // A non-blank server cover URL is selected, reusing the item that has it or inserting a
        // new one where the deleted image was. Example: [A, B, C], delete B, next cover D gives
        // [A, D, C] with D selected. With no cover URL, the neighbour rule from
        // handleCharacterChanged picks the selection.
        val replacementImage = when {
            nextCoverImageUrl?.takeIf { it.isNotBlank() } != null -> {
                nextImages.firstOrNull { it.imageUrl == nextCoverImageUrl }
                    ?: CharacterImage(
                        imageUrl = nextCoverImageUrl,
                        source = nextCoverImageSource
                    ).also {
                        nextImages.add(currentIndex.coerceAtMost(nextImages.size), it)
                    }
            }
            else -> {
                nextImages.getOrNull(currentIndex) ?: nextImages.getOrNull(currentIndex - 1)
            }
        }
        // The stored list is de-duplicated by URL; the returned nextImages is not.
        state.update { current ->
            current.copy(
                imageItems = nextImages.distinctBy { it.imageUrl },
                selectedImage = replacementImage,
                isImageDeleting = false
            )
        }
        return nextImages
    }

    /**
     * The image is not checked against imageItems.
     */
    fun selectImage(image: CharacterImage) {
        state.update { it.copy(selectedImage = image) }
    }

    /**
     * Loads the next page of images; skipped while a page load runs or when no further page exists.
     */
    fun loadMore() {
        val current = state.value
        // Reads a snapshot first, so a page load or a load-more already running, or the end of the
        // list, skips the call before any flag is set.
        if (current.isLoadingPage || current.isLoadingMore || !current.hasMore) return
        state.update { it.copy(isLoadingMore = true) }
        // Without a character, both keys are passed to the action as empty strings.
        val characterDesc = current.initCharacterItem?.characterDesc ?: ""
        val characterId = current.initCharacterItem?.characterId ?: ""
        imageJob = viewModelScope.launch {
            LoadMoreCharacterDetailAction(this@CharacterModifyViewModel, characterId, characterDesc)()
        }
    }

    /**
     * Deletes the selected image. onSuccess runs after each successful delete, onDismiss once the
     * character has no image left. A delete already running makes this call do nothing.
     */
    fun deleteCharacterImage(onSuccess: () -> Unit, onDismiss: () -> Unit) {
        if (deleteJob?.isActive == true) return
        // With nothing selected, the call returns before isImageDeleting is set.
        val image = state.value.selectedImage ?: return
        state.update { it.copy(isImageDeleting = true) }
        deleteJob = viewModelScope.launch {
            DeleteCharacterImageAction(this@CharacterModifyViewModel, image, onSuccess, onDismiss)()
        }
    }

    /**
     * Checks the name with the risk service, then saves it with the selected image as cover.
     * A rejected name shows the service's message and clears the saving flag.
     */
    fun saveCharacter(
        characterName: String,
        characterItem: CharacterItem?,
        selectedCharacterImage: CharacterImage?,
        requestSuccess: () -> Unit
    ) {
        // isSavingCharacter is not set here; only the Failed branch and saveNewCharacterToServer
        // clear it. Any risk result other than Failed goes on to the save.
        viewModelScope.launch {
            when (val risk = judgeRiskUseCase.judgeRisk(characterName, "", "", null)) {
                is UploadState.Failed -> {
                    state.update { it.copy(isSavingCharacter = false) }
                    ToastUtils2.shortToast(risk.message)
                }
                else -> saveNewCharacterToServer(
                    characterItem,
                    characterName,
                    selectedCharacterImage?.imageUrl,
                    requestSuccess
                )
            }
        }
    }

    fun refreshCharacterDetail() {
        // Returns at once while a page load runs; hasMore stays false until the action sets it.
        if (state.value.isLoadingPage) return
        state.update { it.copy(isLoadingPage = true, hasMore = false) }
        val characterDesc = state.value.initCharacterItem?.characterDesc ?: ""
        val characterId = state.value.initCharacterItem?.characterId ?: ""

        riskCheckJob = viewModelScope.launch {
            LoadCharacterDetailAction(this@CharacterModifyViewModel, characterId, characterDesc)()
            // isLoadingPage is cleared only after the action returns, which keeps loadMore and
            // other refreshes out until then.
            state.update { it.copy(isLoadingPage = false) }
        }
    }

    /**
     * Without a current character nothing is posted.
     */
    fun notifyCharacterDeleted() {
        val deletedCharacter = state.value.initCharacterItem ?: return
        EventBusExtensions.post(
            CharacterChangeEvent.Changed(
                null,
                listOf(
                    CharacterChange(
                        changeType = "delete",
                        character = deletedCharacter
                    )
                ),
                "local"
            )
        )
    }

    /**
     * Only posts an "update" event with the new cover; the local state is left as it is, and
     * nothing is posted without a current character.
     */
    fun updateCharacterFields(
        coverImageUrl: String?,
        coverImageSource: Int?
    ) {
        val changedCharacter = state.value.initCharacterItem?.copy(
            coverImageUrl = coverImageUrl,
            coverImageSource = coverImageSource
        ) ?: return
        EventBusExtensions.post(
            CharacterChangeEvent.Changed(
                null,
                listOf(
                    CharacterChange(
                        changeType = "update",
                        character = changedCharacter
                    )
                ),
                "local"
            )
        )
    }
}
