package mjor

import app.onthisday.config.FenviBexGlobalChatUseCase
import app.onthisday.config.OnThisDayConfig
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callback.AsrHelper
import app.callback.NoOpCallback
import app.content.type.SelroToInitParam
import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile
import app.image.MediaStoreUtils
import app.media.MediaKind
import app.media.ScrollPosition
import app.navigation2.NavigatorDispatcher
import app.character2.applySelectedCharacterChanges
import app.character2.applySelectedCharacterRenamed
import app.character2.distinctByCharacterIdentity
import app.character2.filterSelectedCharacterChanges
import app.event2.CharacterChangeEvent
import app.content.type.ContentType
import app.content.type.CustomEntranceInfo
import app.navigation2.NavigationEvent
import app.state.model.OnThisDayInitParam
import app.usersettings2.UserSettingsManager
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.usersettings.UpdateUserSettingsUseCase
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.InputMethod
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.home.page.data.ImageData
import app.util2.StringResources
import com.callelor.moment.home.R
import feature.config.FeatureConfigs
import fenvibex.PhotoSelectResult
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import mfis.AlbumLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import provider.Providers

/**
 * Holds the FenviBex album screen: the photo grid of the current folder, the On This Day strip,
 * the multi-photo selection and the voice input of the footer. The loading work itself lives in
 * the coroutine classes of this package (InitAlbumCoroutine, LoadMoreImagesCoroutine,
 * refreshAlbumData, SelectFolderAction ...), which this view model starts and which write back
 * through [state].
 */
private const val PAGE_SOURCE = "creator_entry"

/** Entry source the On This Day enable overlay reports when opened from the album card. */
private const val ON_THIS_DAY_ENTRY_SOURCE = "on_this_day_entry"

class FenviBexViewModel : ViewModel() {
    val state = MutableStateFlow(FenviBexUiState())
    val uiState: StateFlow<FenviBexUiState> = state.asStateFlow()

    /** Set once the first album load has finished without throwing. */
    var initialized = false

    /**
     * Set when the first album load has been started with photo access, so a refresh before it starts
     * it instead; a load without access finds nothing and does not count.
     */
    var onThisDayLoadTriggered = false

    /**
     * Bumped for every load or refresh; a result whose version is no longer current is dropped,
     * so an older On This Day query cannot overwrite a newer one.
     */
    var onThisDayRefreshVersion = 0L
        private set

    /** The MediaStoreUtils of the last full load, kept for the on-demand folder cover loads. */
    var pendingMediaStoreUtils: MediaStoreUtils? = null

    /** The job collecting the app events (character changes, chat enter/exit) for this page. */
    var collectJob: Job? = null

    val mediaStoreUtils: MediaStoreUtils by lazy { MediaStoreUtils(BaseApplication.getInstance()) }
    val updateUserSettingsUseCase = UpdateUserSettingsUseCase()
    val globalChatUseCase = FenviBexGlobalChatUseCase()
    val navigator: NavigatorDispatcher by lazy { Providers.defaultProvider().get<NavigatorDispatcher>() }

    /** Called with the picked photo's data to open the creation page. */
    var onNavigateToCreate: ((ImageData) -> Unit)? = null
    private var onBeforeNavigate: (() -> Boolean)? = null
    var initParam: SelroToInitParam? = null
        private set

    // ---- voice input ----

    val progressState = MutableStateFlow(AsrButtonUiState())
    val asrButtonState: StateFlow<AsrButtonUiState> = progressState.asStateFlow()

    /** Created on first use; its results come back through onAsrResult and onAsrError. */
    val asrHelper: Lazy<AsrHelper> = lazy {
        AsrHelper().apply {
            initEngine(
                callback = object : NoOpCallback() {
                    override fun onMessage(message: String) {
                        viewModelScope.launch { onAsrResult(message) }
                    }

                    // Progress replaces the whole button state on the calling thread.
                    override fun onProgress(progress: Float) {
                        progressState.update { AsrButtonUiState(progress) }
                    }

                    // The error text is not passed on; recognition just ends without a result.
                    override fun onError(error: String) {
                        viewModelScope.launch { onAsrError() }
                    }
                }
            )
        }
    }

    /** Receives the recognised text of the current recording, then is cleared. */
    var finishCallback: ((Any?) -> Any)? = null

    private var folderRefreshJob: Job? = null

    /**
     * A photo changed outside the app while the page shows: a deleted one leaves the grid, a changed
     * one is replaced in place, a new one comes in with a silent refresh; On This Day is read again.
     */
    private val mediaStoreObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            val imageId = uri?.lastPathSegment?.toLongOrNull() ?: return
            viewModelScope.launch {
                val index = state.value.images.indexOfFirst { it.id == imageId }
                val image = mediaStoreUtils.getImagesByDate(imageId)?.mediaStoreFile
                when {
                    image == null -> if (index >= 0) AlbumImageDeleteLambda(this@FenviBexViewModel, imageId, index).run()
                    index >= 0 -> AlbumImageUpdateLambda(this@FenviBexViewModel, image, index).run()
                    else -> refreshAlbumData(this@FenviBexViewModel)
                }
                OnThisDayRefreshLambda(this@FenviBexViewModel, createOnThisDayRefreshVersion()).run()
            }
        }
    }
    private val coverLoadingBuckets = mutableSetOf<String>()

    fun onPageCreated(
        initParam: SelroToInitParam,
        onBeforeNavigate: () -> Boolean,
        onNavigateToGlobalZenroBex: (ImageData) -> Unit,
    ) {
        this.initParam = initParam
        this.onBeforeNavigate = onBeforeNavigate
        this.onNavigateToCreate = onNavigateToGlobalZenroBex
        // The input box and its texts come from the common config at the page's first load.
        if (OnThisDayConfig.isCreationTabInputBoxEnabled()) {
            state.update { it.copy(isBraraFenBoxEnabled = true, braraFenBoxConfig = OnThisDayConfig.getBraraFenBoxConfig()) }
        }
        // So do the multi-photo selection (image_mode_multi_upload) and the role tab (user characters).
        val multiUpload = FeatureConfigs.getImageModeMultiUploadConfig()
        state.update {
            it.copy(
                isPhotoMultiUploadEnabled = multiUpload.enable,
                maxSelectedPhotoCount = multiUpload.baseImageCount,
                isRoleTabSupported = FeatureConfigs.isUserCharacterEnabled(),
            )
        }
        if (collectJob == null) {
            collectJob = viewModelScope.launch {
                launch { FirstFlowCollectAction(this@FenviBexViewModel)() }
                launch { SecondFlowCollectAction(this@FenviBexViewModel)() }
                launch { ThirdFlowCollectAction(this@FenviBexViewModel)() }
            }
        }
        viewModelScope.launch { DelayedAlbumRefresh(this@FenviBexViewModel, 0).run() }
        if (!onThisDayLoadTriggered) triggerOnThisDayAutoLoad()
        BaseApplication.getInstance().contentResolver
            .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaStoreObserver)
    }

    fun onDisposed() {
        collectJob?.cancel()
        BaseApplication.getInstance().contentResolver.unregisterContentObserver(mediaStoreObserver)
        AlbumStoreDisposable(this).dispose()
    }

    /**
     * The photo access is read again on every foreground (it may have changed in the settings);
     * the first foreground is the page start, which loads anyway; later ones refresh silently.
     */
    fun onPageForeground(isFirstLaunch: Boolean) {
        refreshReadPermission()
        if (isFirstLaunch) return
        viewModelScope.launch { refreshAlbumData(this@FenviBexViewModel) }
    }

    suspend fun onScrollChanged(gridState: LazyGridState, contentType: MediaKind) {
        ScrollStateCollector(gridState, this, contentType).collect()
    }

    fun canNavigate(): Boolean = onBeforeNavigate?.invoke() ?: true

    // ---- album loading ----

    fun createOnThisDayRefreshVersion(): Long = ++onThisDayRefreshVersion

    /** Starts the first full load of the album (photos, folders and On This Day). */
    fun triggerOnThisDayAutoLoad() {
        refreshReadPermission()
        onThisDayLoadTriggered = state.value.hasPermission
        viewModelScope.launch { InitAlbumCoroutine(this@FenviBexViewModel).run() }
    }

    /** Full access shows the whole album; partial access only the photos the user picked for the app. */
    private fun refreshReadPermission() {
        state.update {
            it.copy(
                hasFullReadPermission = PermissionProxy.hasPermissions(PermissionType.READ_STORAGE),
                hasPartialReadPermission = PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE),
            )
        }
    }

    /**
     * The folder list: an "all photos" entry (total count, newest image as cover) ahead of one
     * entry per bucket. Each part that fails to load is logged and left empty by [AlbumLoader].
     */
    suspend fun loadAndBuildAlbumFolders(mediaStoreUtils: MediaStoreUtils): List<AlbumFolder> = coroutineScope {
        val loader = AlbumLoader(mediaStoreUtils)
        val countDeferred = async(Dispatchers.IO) { loader.countImagesLogged() }
        val coverDeferred = async(Dispatchers.IO) { loader.coverImageFile() }
        val foldersDeferred = async(Dispatchers.IO) { loader.folderList() }
        val allPhotosFolder = AlbumFolder(
            name = StringResources.getString(R.string.home_album_all_photos),
            path = "",
            imageCount = countDeferred.await(),
            bucketId = ""
        ).apply { setCoverLoaded(coverDeferred.await()) }
        listOf(allPhotosFolder) + foldersDeferred.await()
    }

    fun loadMorePhotos() {
        val current = state.value
        if (current.isLoading || current.isLoadingMore || current.isRefreshing || !current.hasMore) return
        val last = current.images.lastOrNull() ?: return
        viewModelScope.launch { LoadMoreImagesCoroutine(this@FenviBexViewModel, last).run() }
    }

    /** Folder lists change with every added or removed photo; bursts are folded into one reload. */
    fun refreshAlbumFolders() {
        folderRefreshJob?.cancel()
        folderRefreshJob = viewModelScope.launch { DelayedAlbumRefresh(this@FenviBexViewModel, 1).run() }
    }

    fun selectFolder(folder: AlbumFolder?) {
        viewModelScope.launch { SelectFolderAction(folder, this@FenviBexViewModel, 0)() }
    }

    fun toggleFolderExpanded() {
        state.update { it.copy(isAlbumFolderShow = !it.isAlbumFolderShow) }
    }

    /** Loads a folder's cover once, when the folder list first shows it. */
    fun loadFolderCoverIfNeeded(folder: AlbumFolder) {
        if (!coverLoadingBuckets.add(folder.bucketId)) return
        viewModelScope.launch(Dispatchers.IO) { LoadCoverCoroutine(folder).run() }
    }

    fun resetCoverLoadingState() {
        coverLoadingBuckets.clear()
    }

    suspend fun queryOnThisDayImages(): List<MediaStoreFile> = loadOnThisDayData(this)

    fun logOnThisDayFeatureUnavailable(from: String) {
        val current = state.value
        AppLogger.logI(
            "$from: 往年今日不可用, enableOnThisDayTest=${current.enableOnThisDayTest}, " +
                "isOnThisDaySettingEnabled=${current.isOnThisDaySettingEnabled}",
            "FenviBexViewModel"
        )
    }

    /** The user turned On This Day off: the strip and its overlay go away. */
    fun dismissOnThisDayLocalOpen() {
        state.update {
            it.copy(
                isOnThisDaySettingEnabled = false,
                onThisDayImageList = emptyList(),
                showOnThisDayOverlayType = null,
            )
        }
    }

    fun onOnThisDayHideClick() {
        if (state.value.isOnThisDayHideSubmitting) return
        state.update { it.copy(isOnThisDayHideSubmitting = true) }
        viewModelScope.launch { DismissOnThisDayLocalOpenLambda(this@FenviBexViewModel).run() }
    }

    fun closeOnThisDayOverlay() {
        state.update { it.copy(showOnThisDayOverlayType = null) }
    }

    /**
     * The On This Day card: with the setting off it opens the enable overlay; otherwise it opens
     * the On This Day page with the photos found for today.
     */
    fun onOnThisDayEntryClick() {
        val current = state.value
        if (!UserSettingsManager.userSettingsDataFlow.value.onThisDayEnabled) {
            state.update { it.copy(showOnThisDayOverlayType = OnThisDayEntryScene(ON_THIS_DAY_ENTRY_SOURCE)) }
            return
        }
        if (current.onThisDayImageList.isEmpty() || !canNavigate()) return
        val param = initParam
        navigator.emit(
            NavigationEvent.NavigateToOnThisDay(
                OnThisDayInitParam(
                    source = PAGE_SOURCE,
                    imageList = current.onThisDayImageList,
                    customEntranceInfo = param?.customEntranceInfo ?: CustomEntranceInfo(),
                    preSelectedStyleId = param?.preSelectedStyleId,
                    topicIds = param?.topicIds,
                )
            )
        )
    }

    /** The enable overlay turned On This Day on: the overlay closes and today's photos load. */
    fun confirmOnThisDayOverlay() {
        state.update { it.copy(showOnThisDayOverlayType = null, isOnThisDaySettingEnabled = true) }
        viewModelScope.launch {
            val version = createOnThisDayRefreshVersion()
            val images = queryOnThisDayImages()
            // A newer load started meanwhile wins.
            if (version == onThisDayRefreshVersion) state.update { it.copy(onThisDayImageList = images) }
        }
    }

    // ---- photos and selection ----

    fun switchContentType(type: MediaKind) {
        state.update { it.copy(selectedContentType = type) }
    }

    /** Hides the folder list and asks the grid to scroll back to the top. */
    fun resetAlbumPageState() {
        state.update { it.copy(isAlbumFolderShow = false, scrollPosition = ScrollPosition(0, 0, System.currentTimeMillis())) }
    }

    fun switchToRoleTab() {
        if (!state.value.isRoleTabSupported) return
        state.update { it.copy(selectedContentType = MediaKind.ROLE, isAlbumFolderShow = false) }
    }

    /**
     * With multi-upload on, a tap toggles the photo in the selection; otherwise it opens the
     * photo for creation and returns null.
     */
    fun onPhotoClick(image: MediaStoreFile): PhotoSelectResult? {
        if (state.value.isPhotoMultiUploadEnabled) return togglePhotoSelection(image)
        viewModelScope.launch { AlbumPhotoSelectLambda(this@FenviBexViewModel, image).run() }
        return null
    }

    /** The check mark only works with multi-upload on; otherwise nothing happens. */
    fun onPhotoCheckClick(image: MediaStoreFile): PhotoSelectResult? {
        if (!state.value.isPhotoMultiUploadEnabled) return null
        return togglePhotoSelection(image)
    }

    private fun togglePhotoSelection(image: MediaStoreFile): PhotoSelectResult {
        val current = state.value
        val selected = current.selectedPhotoItems
        return when {
            selected.any { it.id == image.id } -> {
                state.update { s -> s.copy(selectedPhotoItems = s.selectedPhotoItems.filterNot { it.id == image.id }) }
                PhotoSelectResult.UNSELECTED
            }
            selected.size >= current.maxSelectedPhotoCount -> PhotoSelectResult.LIMIT_REACHED
            else -> {
                state.update { s -> s.copy(selectedPhotoItems = s.selectedPhotoItems + image) }
                PhotoSelectResult.SELECTED
            }
        }
    }

    /** Leaving for the camera: the folder list is closed, so the grid shows on return. */
    fun onCameraClick() {
        if (state.value.isAlbumFolderShow) state.update { it.copy(isAlbumFolderShow = false) }
    }

    /** Asks for photo access again (or for more selected photos); a grant reloads the album. */
    fun handlePartialPermissionRequest() {
        PermissionUtil.requestStorage(onSuccess = { triggerOnThisDayAutoLoad() })
    }

    fun clearSelectedPhotos() {
        state.update { if (it.selectedPhotoItems.isEmpty()) it else it.copy(selectedPhotoItems = emptyList()) }
    }

    /** A photo that no longer resolves was deleted outside the app: it leaves the grid. */
    fun handleAlbumImageNotFound(image: MediaStoreFile) {
        AppLogger.logI("handleAlbumImageNotFound: 图片不存在 id=${image.id}", "FenviBexViewModel")
        state.update { s ->
            s.copy(
                images = s.images.filterNot { it.id == image.id },
                selectedPhotoItems = s.selectedPhotoItems.filterNot { it.id == image.id },
            )
        }
        refreshAlbumFolders()
    }

    /**
     * Opens the multi-image chat with the selected photos. forceDraft is set when the footer has
     * already asked onBeforeNavigate, so the page does not ask again.
     */
    fun navigateWithSelectedPhotos(forceDraft: Boolean) {
        val param = initParam ?: return
        val images = state.value.selectedPhotoItems
        if (images.isEmpty()) return
        viewModelScope.launch { LaunchMultiImageChatCoroutine(this@FenviBexViewModel, param, images, forceDraft).run() }
    }

    // ---- roles ----

    /** Adds the character to the selection, or removes it when a character with its id is in. */
    fun toggleCharacterSelection(characterItem: CharacterItem) {
        state.update { s ->
            val selected = s.selectedCharacterItems
            if (selected.any { it.characterId == characterItem.characterId }) {
                s.copy(selectedCharacterItems = selected.filterNot { it.characterId == characterItem.characterId })
            } else {
                s.copy(selectedCharacterItems = selected + characterItem)
            }
        }
    }

    fun showCharacterModify(characterItem: CharacterItem) {
        state.update { it.copy(characterItemToModify = characterItem) }
    }

    fun dismissCharacterModify() {
        state.update { it.copy(characterItemToModify = null) }
    }

    /** A pushed role change updates the selected roles only (PickerEventSink hands it on). */
    fun handleCharacterChanged(event: CharacterChangeEvent.Changed) {
        val changes = event.changes.filterSelectedCharacterChanges()
        if (changes.isEmpty()) return
        state.update { s ->
            val updated = s.selectedCharacterItems.applySelectedCharacterChanges(changes, event.fromType)
            if (updated === s.selectedCharacterItems) s else s.copy(selectedCharacterItems = updated)
        }
    }

    /** A renamed role keeps its new name in the selection (RenameEventSink hands it on). */
    fun handleCharacterRenamed(event: CharacterChangeEvent.Renamed) {
        state.update { s ->
            val updated = s.selectedCharacterItems.applySelectedCharacterRenamed(event.beforeName, event.characterItem)
            if (updated === s.selectedCharacterItems) s else s.copy(selectedCharacterItems = updated)
        }
    }

    /** Opens the chat in character-creation mode, starting from [characterItem] when one is given. */
    fun navigateToCreateRole(characterItem: CharacterItem?) {
        val param = initParam ?: return
        navigator.emit(
            NavigationEvent.NavigateToGlobalZenroBex(
                roleChatInitParam(param, listOfNotNull(characterItem).ifEmpty { null }, CharacterInitialData("create", "role_tab_create"))
            )
        )
    }

    /**
     * Starts a story with the selected characters plus [characterItem]; duplicates by identity are
     * dropped. Nothing happens when no character is left.
     */
    fun startRoleStory(characterItem: CharacterItem?) {
        val param = initParam ?: return
        val characters = (state.value.selectedCharacterItems + listOfNotNull(characterItem))
            .distinctByCharacterIdentity()
            .ifEmpty { null }
            ?.map { it.copy(modifyModeCount = 10) }
            ?: return
        navigator.emit(NavigationEvent.NavigateToGlobalZenroBex(roleChatInitParam(param, characters, null)))
    }

    /**
     * Opens the creation chat from the footer's input box. [text] is the recognised voice input;
     * without it the chat opens on the keyboard. The role tab carries its selected characters.
     */
    fun navigateToCreate(contentType: MediaKind, text: String? = null) {
        val param = initParam ?: return
        val characters = if (contentType == MediaKind.ROLE) state.value.selectedCharacterItems.ifEmpty { null } else null
        navigator.emit(
            NavigationEvent.NavigateToGlobalZenroBex(
                roleChatInitParam(param, characters, null).copy(
                    storyContent = text,
                    initialInputType = if (text == null) InputMethod.KEYBOARD else null,
                )
            )
        )
    }

    private fun roleChatInitParam(
        param: SelroToInitParam,
        characterItems: List<CharacterItem>?,
        initialData: CharacterInitialData?,
    ): GlobalZenroBexInitParam = GlobalZenroBexInitParam(
        source = PAGE_SOURCE,
        customEntranceInfo = param.customEntranceInfo,
        projectType = ProjectType.TEXT.value,
        creationMode = ContentType.TEXT,
        initialCharacterItems = characterItems,
        preSelectedStyleId = param.preSelectedStyleId,
        initCharacterCreation = initialData,
        topicIds = param.topicIds,
    )

    // ---- settings ----

    /** Opens this app's system settings page, where the photo permission is granted. */
    fun handleJumpSetting() {
        val context = BaseApplication.getInstance()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }.onFailure { AppLogger.getLogWTF(it) }
    }

    // ---- voice input ----

    fun setDisplayMode(mode: InputMethod) {
        state.update { it.copy(inputType = mode) }
    }

    fun onAsrResult(text: String) {
        handleAsrFinished(text)
    }

    fun onAsrError() {
        handleAsrFinished(null)
    }

    /**
     * Ends the recording: the input goes back to the keyboard and a non-blank text is handed to
     * the waiting finish callback, which is used once.
     */
    fun handleAsrFinished(text: String?) {
        val callback = finishCallback
        finishCallback = null
        progressState.value = AsrButtonUiState()
        setDisplayMode(InputMethod.KEYBOARD)
        if (!text.isNullOrBlank()) callback?.invoke(text)
    }

    override fun onCleared() {
        collectJob?.cancel()
        if (asrHelper.isInitialized()) asrHelper.value.releaseEngine()
        super.onCleared()
    }
}
