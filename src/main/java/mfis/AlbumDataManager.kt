package mfis

import android.content.Context
import androidx.constraintlayout.compose.bu_2
import androidx.lifecycle.bl_2
import app.gallery.AlbumFolder
import app.gallery.AlbumLoadState
import app.home.generation.GenerationCountLambda
import app.image.AlbumMediaLambda
import app.image.MediaStoreUtils
import lacp.AppLogger
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class AlbumDataManager(
    private val scope: CoroutineScope,
    private val mediaStoreFactory: (Context) -> MediaStoreUtils = { MediaStoreUtils(it) },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    // 封面加载使用限制并发的 IO 调度器
    private val coverDispatcher = ioDispatcher.limitedParallelism(COVER_LOADING_CONCURRENCY)
    private val _uiState = MutableStateFlow(AlbumDataState())
    val uiState: StateFlow<AlbumDataState> = _uiState.asStateFlow()

    private val _folders = MutableStateFlow<List<AlbumFolder>>(emptyList())
    val folders: StateFlow<List<AlbumFolder>> = _folders.asStateFlow()

    private val _selectedFolder = MutableStateFlow<AlbumFolder?>(null)
    val selectedFolder: StateFlow<AlbumFolder?> = _selectedFolder.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private var albumLoadJob: Job? = null
    private var folderLoadJob: Job? = null
    private var coverJob: Job? = null
    private var reloadJob: Job? = null
    private var generation: Int = 0
    private var pendingRefresh: Boolean = false
    private var loadedCount: Int = 0
    private var pendingCount: Int = 0
    private var coverLoading: Boolean = false
    var currentFolderId: String? = null
    private var mediaStore: MediaStoreUtils? = null

    fun resetCoverLoadingState() {
        coverLoading = false
        mediaStore = null
        AppLogger.getLogD("AlbumDataManager: 封面加载状态已重置")
    }

    fun cancelLoading(): Int {
        // Bumps generation first, so each new job gets a value no earlier job holds.
        generation += 1
        albumLoadJob?.cancel()
        folderLoadJob?.cancel()
        coverJob?.cancel()
        reloadJob?.cancel()
        albumLoadJob = null
        folderLoadJob = null
        coverJob = null
        reloadJob = null
        pendingRefresh = false
        return generation
    }

    fun reloadFolders(context: Context) {
        val currentGeneration = cancelLoading()
        currentFolderId = null
        loadedCount = 0
        _selectedFolder.value = null
        _loading.value = false
        _uiState.update { it.copy(isLoading = true, isLoadingMore = false) }
        // loadedCount was reset above, so paging restarts from offset zero.
        albumLoadJob = scope.launch(block = AlbumMediaLambda(this, context, currentGeneration, null))
    }

    
    fun loadFolderCovers(context: Context, folder: AlbumFolder) {
        if (folder.mutableState.value is AlbumLoadState.Loaded) return
        // Not stored in any job field, so cancelLoading never cancels it.
        scope.launch(coverDispatcher, block = bl_2(this, context, folder, null, 21))
    }

    fun loadMore() {
        val state = _uiState.value
        if (state.isLoading || state.isLoadingMore || !state.hasMore) return
        if (albumLoadJob?.isActive == true) return
        if (folderLoadJob?.isActive == true) return
        // A running cover job defers paging; the deferral is kept in pendingRefresh.
        if (coverJob?.isActive == true) {
            pendingRefresh = true
            return
        }
        val currentGeneration = generation
        val offset = loadedCount
        val folderId = currentFolderId
        _uiState.update { it.copy(isLoadingMore = true) }
        reloadJob = scope.launch(block = RetryAlbumLoader(this, currentGeneration, offset, folderId, null))
    }

    fun loadAllFolders(context: Context) {
        // Read before cancelLoading, which clears pendingRefresh and cancels reloadJob.
        val hasState = _uiState.value.isLoading
        val pendingAgain = pendingRefresh || reloadJob?.isActive == true
        val currentGeneration = cancelLoading()

        // Restores a deferred or interrupted page load that cancelLoading just cleared.
        pendingRefresh = pendingAgain
        val folderId = currentFolderId
        _uiState.update { it.copy(isLoadingMore = false) }
        coverLoading = false
        mediaStore = null
        AppLogger.getLogD("AlbumDataManager: 封面加载状态已重置")
        // With a lazy start the job is stored in coverJob before its block can run.
        coverJob = scope.launch(start = CoroutineStart.LAZY, block = AlbumLoadAction(this, context, currentGeneration, folderId, hasState, null))
        coverJob?.start()
    }

    
    fun selectFolder(context: Context, folder: AlbumFolder?) {
        // An empty bucketId is treated like null, the unfiltered view.
        val targetFolder = if (folder?.bucketId?.isEmpty() == true) null else folder
        val bucketId = targetFolder?.bucketId
        // Same folder: only the selection and visibility change; nothing reloads.
        if (currentFolderId == bucketId) {
            _selectedFolder.value = targetFolder
            _loading.value = false
            return
        }

        val currentGeneration = cancelLoading()
        _uiState.update { it.copy(isLoading = true, isLoadingMore = false) }

        _selectedFolder.value = targetFolder
        currentFolderId = bucketId
        loadedCount = 0

        folderLoadJob = scope.launch(block = bu_2(this, context, currentGeneration, bucketId, null))
    }

    fun toggleVisibility() {
        val newVisible = !_loading.value
        _loading.value = newVisible
        // Counting starts only on becoming visible, once per reset, after a media store exists.
        if (newVisible && !coverLoading && mediaStore != null) {
            coverLoading = true
            val folders = _folders.value.filter { folder ->
                folder.albumName != StringResources.getString(R.string.home_album_all_photos)
            }
            if (folders.isNotEmpty()) {
                // Copied into a local so a later reset of the field cannot reach the launched
                // coroutine.
                val mediaStore = mediaStore!!
                scope.launch(block = GenerationCountLambda(folders, this, mediaStore, null))
            }
        }
    }

    fun updateState(transform: (List<AlbumFolder>) -> List<AlbumFolder>) {
        _uiState.update { state ->
            state.copy(images = transform(state.images))
        }
    }

    companion object {
        private const val UI_UPDATE_DELAY_MS = 50L
        private const val COVER_LOADING_DELAY_BETWEEN_ITEMS = 50L
        private const val COVER_LOADING_CONCURRENCY = 2
    }
    val pageSizeLimit: Int = 30
}
