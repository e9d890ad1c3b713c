/*
 * Holds album screen state in state flows and starts the coroutine jobs that fill it, all on the
 * injected scope. Each call that starts a fresh load first calls cancelLoading, which cancels the
 * four tracked jobs and bumps generation. The loader objects then receive this manager and that
 * generation. reloadFolders and selectFolder ignore a failure once their generation is no longer
 * current. loadMore pages from loadedCount and currentFolderId and is held back by pendingRefresh
 * while coverJob runs, and cover images come from updateImageInfo on a dispatcher capped at two
 * parallel tasks.
 */
package mfis

import android.content.Context
import app.gallery.AlbumFolder
import app.gallery.AlbumLoadState
import app.gallery.MediaStoreFile
import app.image.MediaStoreUtils
import app.toast.ToastUtils
import lacp.AppLogger
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The factory default builds a new MediaStoreUtils on every call, so each load gets its own source
 * unless another factory is injected.
 */
class AlbumDataManager(
    private val scope: CoroutineScope,
    internal val mediaStoreFactory: (Context) -> MediaStoreUtils = { MediaStoreUtils(it) },
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    // 封面加载使用限制并发的 IO 调度器
    private val coverDispatcher = ioDispatcher.limitedParallelism(COVER_LOADING_CONCURRENCY)
    // The loader objects get this manager and can reach this flow; writes here go through update,
    // so concurrent copy transforms are not lost.
    internal val _uiState = MutableStateFlow(AlbumDataState())
    val uiState: StateFlow<AlbumDataState> = _uiState.asStateFlow()

    internal val _folders = MutableStateFlow<List<AlbumFolder>>(emptyList())
    val folders: StateFlow<List<AlbumFolder>> = _folders.asStateFlow()

    private val _selectedFolder = MutableStateFlow<AlbumFolder?>(null)
    val selectedFolder: StateFlow<AlbumFolder?> = _selectedFolder.asStateFlow()

    internal val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    // cancelLoading cancels and clears all four jobs, and loadMore checks albumLoadJob,
    // folderLoadJob and coverJob before it pages.
    private var albumLoadJob: Job? = null
    private var folderLoadJob: Job? = null
    internal var coverJob: Job? = null
    private var reloadJob: Job? = null
    // In this class only cancelLoading changes it; a job keeps the value from its start, so any
    // later request makes that value stale.
    internal var generation: Int = 0
    // Set when loadMore meets an active coverJob, carried over by loadAllFolders and cleared by
    // cancelLoading.
    internal var pendingRefresh: Boolean = false
    // loadMore uses it as the paging offset; reloadFolders and selectFolder reset it to zero.
    internal var loadedCount: Int = 0
    internal var pendingCount: Int = 0
    private var coverLoading: Boolean = false
    var currentFolderId: String? = null
    // toggleVisibility starts cover jobs only while this is set; resetCoverLoadingState and
    // loadAllFolders clear it.
    internal var mediaStore: MediaStoreUtils? = null

    // Clearing coverLoading lets a later toggleVisibility start the covers again once mediaStore
    // is set.
    fun resetCoverLoadingState() {
        coverLoading = false
        mediaStore = null
        AppLogger.getLogD("AlbumDataManager: 封面加载状态已重置")
    }

    // Returns the new generation: with generation 3, this returns 4 and a job that kept 3 now
    // fails the check.
    fun cancelLoading(): Int {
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
        albumLoadJob = scope.launch {
            try {
                val source = mediaStoreFactory(context)
                // The child scope makes the loader's own children finish or fail before try ends,
                // so their exceptions reach the catch below.
                coroutineScope { ParallelAlbumLoader(this@AlbumDataManager, currentGeneration, source).load(this) }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation is never treated as a failure and leaves the
                // loading flags alone.
                throw e
            } catch (e: Exception) {
                // A cancelled or superseded load leaves the loading flags to the newer request.
                currentCoroutineContext().ensureActive()
                if (currentGeneration == generation) {
                    AppLogger.getLogWTF(e)
                    _uiState.update { it.copy(isLoading = false, isLoadingMore = false) }
                }
            }
        }
    }

    
    fun loadFolderCovers(context: Context, folder: AlbumFolder) {
        // Folders already Loaded are skipped; this launch is not tracked, so cancelLoading does
        // not stop it.
        if (folder.state.value is AlbumLoadState.Loaded) return
        scope.launch(coverDispatcher) {
            try {
                delay(50L)
                // Cover loading starts after a 50 ms delay; failures are logged and not passed on.
                mediaStoreFactory(context).updateImageInfo(folder)
            } catch (e: Exception) {
                AppLogger.logE("AlbumDataManager: 按需加载封面失败: " + e.message)
            }
        }
    }

    fun loadMore() {
        val state = _uiState.value
        // A page loads only when no load is running and more data remains; an active coverJob
        // instead sets pendingRefresh and returns.
        if (state.isLoading || state.isLoadingMore || !state.hasMore) return
        if (albumLoadJob?.isActive == true) return
        if (folderLoadJob?.isActive == true) return
        if (coverJob?.isActive == true) {
            pendingRefresh = true
            return
        }
        // Generation, offset and folder are read before launch, so calls that happen later do not
        // change this page.
        val currentGeneration = generation
        val offset = loadedCount
        val folderId = currentFolderId
        _uiState.update { it.copy(isLoadingMore = true) }
        reloadJob = scope.launch { RetryAlbumLoader(this@AlbumDataManager, currentGeneration, offset, folderId).run() }
    }

    fun loadAllFolders(context: Context) {
        val hasState = _uiState.value.isLoading
        // Read before cancelLoading, which clears pendingRefresh and reloadJob, so a pending or
        // running page is remembered.
        val pendingAgain = pendingRefresh || reloadJob?.isActive == true
        val currentGeneration = cancelLoading()

        pendingRefresh = pendingAgain
        val folderId = currentFolderId
        _uiState.update { it.copy(isLoadingMore = false) }
        coverLoading = false
        mediaStore = null
        AppLogger.getLogD("AlbumDataManager: 封面加载状态已重置")
        // Starting lazily, then calling start, puts the job in coverJob before its body runs.
        coverJob = scope.launch(start = CoroutineStart.LAZY) {
            AlbumLoadAction(this@AlbumDataManager, context, currentGeneration, folderId, hasState).run()
        }
        coverJob?.start()
    }

    
    fun selectFolder(context: Context, folder: AlbumFolder?) {
        // A folder with an empty bucketId counts as no selection, so targetFolder and bucketId
        // both become null.
        val targetFolder = if (folder?.bucketId?.isEmpty() == true) null else folder
        val bucketId = targetFolder?.bucketId
        // Picking the current folder again only republishes it and sets _loading to false, with no
        // reload.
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

        folderLoadJob = scope.launch {
            try {
                // Cancelled during the delay by a newer request, no media store is created.
                delay(50L)
                val store = mediaStoreFactory(context)
                // supervisorScope keeps a failing child of the loader from cancelling its
                // siblings.
                supervisorScope {
                    with(AlbumStateLoader(this@AlbumDataManager, bucketId, currentGeneration, store, true, Ref.BooleanRef())) { load() }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                currentCoroutineContext().ensureActive()
                // A newer load request has replaced this one
                if (currentGeneration != generation) return@launch
                AppLogger.getLogWTF(e)
                // The toast and the flag reset happen only while this request's generation is
                // still current.
                ToastUtils.shortToast(StringResources.getString(R.string.home_album_load_folder_failed))
                _uiState.update { it.copy(isLoading = false) }
                _loading.update { false }
            }
        }
    }

    // Flips _loading; when it turns true, covers load only once per reset of coverLoading, and the
    // folder named by the all-photos string is skipped.
    fun toggleVisibility() {
        val newVisible = !_loading.value
        _loading.value = newVisible
        if (newVisible && !coverLoading && mediaStore != null) {
            coverLoading = true
            val folders = _folders.value.filter { folder ->
                folder.name != StringResources.getString(R.string.home_album_all_photos)
            }
            if (folders.isNotEmpty()) {
                // Copied to a local so that clearing the field later does not affect jobs that are
                // already running.
                val mediaStore = mediaStore!!
                scope.launch {
                    // One cover job per folder on the limited cover dispatcher; awaitAll rethrows
                    // the first failure, which cancels the sibling jobs.
                    coroutineScope {
                        folders.map { folder -> async(coverDispatcher) { mediaStore.updateImageInfo(folder) } }.awaitAll()
                    }
                }
            }
        }
    }

    fun updateState(transform: (List<MediaStoreFile>) -> List<MediaStoreFile>) {
        // update may run transform more than once under contention, so transform should not have
        // side effects.
        _uiState.update { state ->
            state.copy(images = transform(state.images))
        }
    }

    companion object {
        private const val UI_UPDATE_DELAY_MS = 50L
        private const val COVER_LOADING_DELAY_BETWEEN_ITEMS = 50L
        /**
         * Caps coverDispatcher at two parallel cover tasks.
         */
        private const val COVER_LOADING_CONCURRENCY = 2
    }
    val pageSizeLimit: Int = 30
}
