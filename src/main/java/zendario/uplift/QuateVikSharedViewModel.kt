/*
 * Holds the art-style list shared across screens, together with a loading flag, cursor-based
 * paging state and a session counter. refreshArtStyles replaces the list with the first page
 * merged with cached drafts, loadMoreArtStyles appends later pages, and background generation
 * events patch draft entries in place. Refreshes and account resets increment sessionVersion, and
 * async results are applied only if it still equals the value captured when they were launched.
 * The account listener is added in init and removed in onCleared.
 */
package zendario.uplift

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountHelper
import zendario.audio.UserSwitchListener
import app.zendario.GetArtStylesUseCase
import app.config2.ConfigLoader
import zendario.generation.BackgroundQuateVikGenManager
import zendario.generation.BgQuateVikGeneration
import zendario.generation.GenerationStatus
import com.callelor.moment.common.bean.zendario.QuateVikDraftInfo
import com.callelor.moment.common.bean.zendario.QuateVikItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lacp.AppLogger

class QuateVikSharedViewModel : ViewModel() {

    companion object {
        private const val TAG = "QuateVikSharedViewModel"
    }

    internal val repository = GetArtStylesUseCase()

    val loadState = MutableStateFlow(OverviewStoryUiState())
    val loadStateFlow = loadState.asStateFlow()


    val styles = MutableStateFlow<List<QuateVikItem>>(emptyList())
    val stylesFlow = styles.asStateFlow()

    val paginationState = MutableStateFlow(QuateVikPagingState())
    val paginationStateFlow = paginationState.asStateFlow()

    // Clears the shared lists when the account changes
    private val userSwitchListener = UserSwitchListener(this, 2)

    /**
     * In-flight refreshes and page loads compare their captured copy of this value with the
     * current one before writing results.
     */
    internal var sessionVersion = 0L

    /**
     * Holds epoch milliseconds of the last applied successful refresh, and it is reset to 0 on an
     * account change so refreshIfStale refreshes on its next call.
     */
    private var lastRefreshTime = 0L

    init {
        // Both collectors run for the lifetime of viewModelScope and call the same method, so
        // either signal re-applies all active background generations.
        viewModelScope.launch {
            BackgroundQuateVikGenManager.refreshTrigger.collect {
                updateLocalDraftsFromBgManager()
            }
        }
        viewModelScope.launch {
            BackgroundQuateVikGenManager.removedStyleId.collect { _ ->
                updateLocalDraftsFromBgManager()
            }
        }

        AccountHelper.addResultListener(userSwitchListener)
    }

    fun refreshArtStyles(sourceToast: String? = null, onComplete: (() -> Unit)? = null) {
        viewModelScope.launch {

            val currentLoadState = loadState.value

            // A call made while a refresh is already running is dropped entirely, and its
            // onComplete is never invoked.
            if (!currentLoadState.isLoading) {
                loadState.value = (currentLoadState.copy(isLoading = true))
                sessionVersion += 1
                val refreshVersion = sessionVersion
                // Clearing the cursor makes any page load still in flight fail its cursor check,
                // so that page is discarded.
                paginationState.value = QuateVikPagingState()


                try {
                    when (val res = withContext(Dispatchers.IO) {
                        repository.refreshArtStylesAsync()
                    }) {
                        is ConfigLoader.LoadResult.Success -> {
                            val payload = res.data
                            val cachedDrafts = withContext(Dispatchers.IO) {
                                repository.getCachedQuateVikDrafts()
                            }
                            // A reset or a newer refresh during either IO call makes this false,
                            // and the fetched page is then dropped although onComplete still runs.
                            if (sessionVersion == refreshVersion) {
                                styles.value = mergeDraftsIntoStyles(payload.styles, cachedDrafts)
                                // hasNext also requires a non-blank cursor, so a payload with
                                // hasNext=true and cursor "" yields hasNext=false and no further
                                // page requests.
                                paginationState.value = (QuateVikPagingState(
                                    nextCursor = payload.nextCursor,
                                    hasNext = payload.hasNext && !payload.nextCursor.isNullOrBlank()
                                ))
                                lastRefreshTime = System.currentTimeMillis()
                            }
                        }
                        is ConfigLoader.LoadResult.Failure -> {
                            AppLogger.logE(
                                "refreshArtStyles failed: ${res.message}, keep ${styles.value.size} styles",
                                TAG
                            )
                        }
                    }
                    // This runs after success or failure, but not if an exception escapes the try.
                    onComplete?.invoke()
                } finally {
                    // Running in finally clears isLoading even on an exception or cancellation, so
                    // later refreshes are not blocked forever.
                    loadState.value = (loadState.value.copy(isLoading = false))
                }
            }
        }
    }

    // === Load more (pagination) ===

    fun loadMoreArtStyles() {
        val pagingSnapshot = paginationState.value
        val requestCursor = pagingSnapshot.nextCursor
        if (pagingSnapshot.isLoadingMore || !pagingSnapshot.hasNext || requestCursor.isNullOrBlank()) {
            return
        }
        // The flag is set before launching, so a second call that reads the state after this line
        // returns at the guard above.
        paginationState.value = pagingSnapshot.copy(isLoadingMore = true)
        val sessionVersionSnapshot = sessionVersion
        viewModelScope.launch {
            loadMoreStylesCoroutine(pagingSnapshot, requestCursor, sessionVersionSnapshot)
        }
    }

    internal fun appendPagedStyles(
        current: List<QuateVikItem>,
        incoming: List<QuateVikItem>,
    ): List<QuateVikItem> {
        // Returning current unchanged here and below means the StateFlow update sees an equal
        // value and emits nothing.
        if (incoming.isEmpty()) return current
        val seen = current.mapNotNull { it.style_id }.toMutableSet()
        val appended = incoming.filter { item ->
            val id = item.style_id
            // An item with a null id is always kept, while seen.add rejects both ids already
            // listed and repeats within the page: with current [a,b] and incoming [b,c,null,c],
            // only [c,null] is appended.
            id == null || seen.add(id)
        }
        return if (appended.isEmpty()) current else current + appended
    }

    fun removeStyleFromList(styleId: String, selectedId: String? = null): QuateVikItem? {
        val deletingSelected = selectedId == styleId
        styles.update { list ->
            list.filter { it.style_id != styleId }
        }

        BackgroundQuateVikGenManager.removeStyle(styleId)

        if (deletingSelected) {
            val current = styles.value
            // A style with id "auto" is preferred as the new selection, otherwise the first
            // remaining item is used, and the result is null when the list is now empty.
            val fallback = current.firstOrNull { it.style_id == "auto" }
            return fallback ?: current.firstOrNull()
        }
        return null
    }

    fun refreshIfStale(thresholdMs: Long, sourceToast: String? = null) {
        val now = System.currentTimeMillis()
        // With a threshold of 60000 and the last refresh 30 seconds ago, this returns without
        // refreshing.
        if (now - lastRefreshTime < thresholdMs) {
            return
        }
        refreshArtStyles(sourceToast = sourceToast)
    }

    internal fun resetUserState() {
        AppLogger.logE(
            "resetUserState: 账号变化, 清空 sharedVm 列表",
            TAG
        )
        styles.value = emptyList()
        // Incrementing the version invalidates any refresh or page load already in flight.
        sessionVersion += 1L
        paginationState.value = QuateVikPagingState()
        // Loading state is left untouched, so a refresh already in flight still finishes, but its
        // result is discarded because the session version no longer matches.
        lastRefreshTime = 0L
    }

    /**
     * Drafts that have a styleId go first, and server styles with the same id are dropped: base
     * [x,y] with a draft for y yields [draft y, x].
     */
    private fun mergeDraftsIntoStyles(
        baseStyles: List<QuateVikItem>,
        drafts: List<QuateVikDraftInfo>?,
    ): List<QuateVikItem> {
        if (drafts.isNullOrEmpty()) return distinctByStyleId(baseStyles)

        val keyedDrafts = drafts.filter { it.styleId != null }
            .map { it.toQuateVikItem() }
        if (keyedDrafts.isEmpty()) return distinctByStyleId(baseStyles)

        val draftStyleIds = keyedDrafts.mapNotNull { it.style_id }.toSet()
        val filteredStyles = baseStyles.filter {
            it.style_id !in draftStyleIds
        }
        return distinctByStyleId(keyedDrafts + filteredStyles)
    }

    /**
     * Items are only updated or added here, and an empty generation list leaves styles unchanged.
     */
    internal fun updateLocalDraftsFromBgManager() {
        val bgGens = BackgroundQuateVikGenManager.activeGenerations.value
        if (bgGens.isEmpty()) return

        styles.update { currentList ->
            applyBgGenStateToStyles(currentList, bgGens)
        }
    }

    // Updates existing drafts from background generations and prepends still-generating ones not yet listed
    private fun applyBgGenStateToStyles(
        currentList: List<QuateVikItem>,
        bgGens: List<BgQuateVikGeneration>,
    ): List<QuateVikItem> {
        if (bgGens.isEmpty()) return currentList

        // If two generations share a styleId, associateBy keeps the later one.
        val genByStyleId = bgGens.associateBy { it.styleId }
        val updated = currentList.map { item ->
            val gen = genByStyleId[item.style_id]
            // Only draft entries are patched, and a non-draft item with a matching id is left as
            // it is.
            if (gen != null && item.isDraft) {
                val coverUrl = gen.coverImageUrl
                val generating = gen.status == GenerationStatus.GENERATING
                item.copy(
                    style_show_name = gen.styleName.takeIf { it.isNotBlank() } ?: item.style_show_name,
                    style_icon = coverUrl ?: item.style_icon,
                    draftStatus = when (gen.status) {
                        GenerationStatus.GENERATING -> 0
                        GenerationStatus.COMPLETED -> 1
                        GenerationStatus.FAILED -> 2
                    },
                    draftDisplayStatus = gen.draftDisplayStatus,
                    draftQueuePosition = if (generating) 0 else item.draftQueuePosition,
                    draftEstimatedWaitMinutes = if (generating) 0 else item.draftEstimatedWaitMinutes,
                    draftCoverImageUrl = coverUrl ?: item.draftCoverImageUrl,
                )
            } else {
                item
            }
        }

        val existingIds = updated.mapNotNull { it.style_id }.toSet()
        // Only generations still GENERATING and not already listed become new entries, so
        // completed or failed ones without an entry are ignored.
        val newDrafts = bgGens
            .filter { it.styleId !in existingIds && it.status == GenerationStatus.GENERATING }
            .map { gen ->
                val coverUrl = gen.coverImageUrl?.takeIf { it.isNotBlank() }
                    ?: gen.previewImageUrls.firstOrNull { !it.isNullOrBlank() }
                    ?: gen.referenceImageUrls.firstOrNull { it.isNotBlank() }
                QuateVikItem(
                    style_id = gen.styleId,
                    style_show_name = gen.styleName.takeIf { it.isNotBlank() } ?: "",
                    style_icon = coverUrl,
                    draftStatus = when (gen.status) {
                        GenerationStatus.GENERATING -> 0
                        GenerationStatus.COMPLETED -> 1
                        GenerationStatus.FAILED -> 2
                    },
                    draftDisplayStatus = gen.draftDisplayStatus,
                    draftCoverImageUrl = coverUrl,
                    isDraft = true,
                )
            }
        // New drafts are placed before all existing items, in the order of bgGens.
        return if (newDrafts.isEmpty()) updated else newDrafts + updated
    }

    private fun distinctByStyleId(list: List<QuateVikItem>): List<QuateVikItem> {
        if (list.isEmpty()) return list
        val distinct = LinkedHashMap<String, QuateVikItem>()
        // The first item for each non-blank id wins, and the map serves only as the seen set: [a1,
        // null, a2, ""] yields [a1, null, ""].
        return list.filter { item ->
            val id = item.style_id?.takeIf { it.isNotBlank() }
            if (id == null) true else distinct.putIfAbsent(id, item) == null
        }
    }

    override fun onCleared() {
        // This pairs with the registration in init, so the listener does not outlive this view
        // model.
        AccountHelper.removeResultListener(userSwitchListener)
    }

}
