package zendario.uplift

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import lacp.AppLogger
import com.callelor.moment.common.bean.zendario.QuateVikItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.draft2.MainViewModelProvider
import analytics.AppLogEventBuilder
import app.content.type.QuateVikPanelInitParam

/**
 * Selection lives here. The style list and both load states come from sharedVm.
 */
class QuateVikPanelViewModel(
    val sharedVm: QuateVikSharedViewModel
) : ViewModel() {

    val itemsFlow: StateFlow<List<QuateVikItem>> = sharedVm.stylesFlow

    val uiState: StateFlow<QuateVikPagingState> = sharedVm.paginationStateFlow

    val pendingState: StateFlow<OverviewStoryUiState> = sharedVm.loadStateFlow

    private val _selectedStyleId = MutableStateFlow<String?>(null)
    val selectedStyleId: StateFlow<String?> = _selectedStyleId.asStateFlow()

    internal val seenIds = mutableSetOf<String>()
    private var loaded = false

    /**
     * Always assigns id, even if unchanged or missing from the list. The log only records these
     * facts.
     */
    fun updateSelectedStyleId(id: String?, reason: String) {
        val oldId = _selectedStyleId.value
        val styles = sharedVm.stylesFlow.value
        val containsId = id != null && styles.any { it.style_id == id }
        AppLogger.logE(
            "selectedStyleId update: reason=$reason, from=$oldId, to=$id, " +
                "changed=${oldId != id}, listSize=${styles.size}, hasStyleInList=$containsId",
            "QuateVikPanelViewModel"
        )
        _selectedStyleId.value = id
    }

    /** A custom style renamed on its detail page shows the new name in the panel. */
    fun renameStyle(styleId: String, name: String) {
        sharedVm.styles.update { list -> list.map { if (it.style_id == styleId) it.copy(style_show_name = name) else it } }
    }

    fun reconcileSelectionWithList() {
        val isLoadingNow = sharedVm.loadStateFlow.value.isLoadingArtStyles
        // Does nothing while loading or with an empty list, so the current selection is kept until
        // a full list exists.
        if (isLoadingNow || sharedVm.stylesFlow.value.isEmpty()) {
            return
        }
        val currentSelectedId = _selectedStyleId.value
        // A selection still present in the list is left alone.
        if (currentSelectedId != null && sharedVm.stylesFlow.value.any { it.style_id == currentSelectedId }) {
            return
        }
        // Falls back to the "auto" style, then the first non-draft, then the first item of any
        // kind.
        val nextItem = sharedVm.stylesFlow.value.firstOrNull { it.style_id == "auto" }
            ?: sharedVm.stylesFlow.value.firstOrNull { !it.isDraft }
            ?: sharedVm.stylesFlow.value.firstOrNull()
            ?: return
        updateSelectedStyleId(nextItem.style_id, "reconcileSelectionWithList")
    }

    /**
     * Refreshes the shared style list when it is older than staleThresholdMs. The first call for
     * this panel also logs the entrance it was opened from.
     */
    fun loadStyles(initParam: QuateVikPanelInitParam, staleThresholdMs: Long) {
        if (!loaded) {
            loaded = true
            AppLogger.logE(
                "loadStyles: project=${initParam.projectId}, entrance=${initParam.entranceId}",
                "QuateVikPanelViewModel"
            )
        }
        sharedVm.refreshIfStale(staleThresholdMs)
    }

    /** Once the shared list is no longer loading, keeps the selection pointing at a listed style. */
    fun onPending(pendingState: OverviewStoryUiState) {
        if (!pendingState.isLoading) {
            reconcileSelectionWithList()
        }
    }

    /**
     * Applies the id from the panel's selected style flow, or the one it was opened with, once that
     * style is in the list.
     */
    fun onSelectedStyle(styleId: String?, styles: List<QuateVikItem>, initParam: QuateVikPanelInitParam) {
        val targetId = styleId ?: initParam.selectedStyleId ?: return
        if (_selectedStyleId.value != targetId && styles.any { it.style_id == targetId }) {
            updateSelectedStyleId(targetId, "onSelectedStyle")
        }
    }

    /** Logs the preview of the selected style, once per style id; "auto" is not logged. */
    fun trackStyle(selectedStyle: QuateVikItem?, extraParams: Map<String, String>) {
        val styleId = _selectedStyleId.value ?: return
        if (styleId == "auto" || !seenIds.add(styleId)) return
        AppLogEventBuilder.create("style_preview_show")
            .putString("style_id", styleId)
            .putString("style_name", selectedStyle?.style_show_name.orEmpty())
            .putAll(extraParams)
            .send()
    }

    fun loadMore() {
        sharedVm.loadMoreArtStyles()
    }

    /** Selects a listed style; clicking the selected one does nothing. */
    fun selectStyle(item: QuateVikItem) {
        val id = item.style_id ?: return
        if (_selectedStyleId.value != id && sharedVm.styles.value.any { it.style_id == id }) {
            updateSelectedStyleId(id, "selectQuateVik")
        }
    }

    // Factory：通过 Provider 获取 SharedVm
    class QuateVikPanelViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any other class throws IllegalArgumentException, so the cast below holds.
            require(modelClass == QuateVikPanelViewModel::class.java)
            val sharedVm = MainViewModelProvider.getQuateVikSharedViewModel()
            return QuateVikPanelViewModel(sharedVm) as T
        }
    }
}
