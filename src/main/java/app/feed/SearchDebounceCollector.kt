/*
 * Forwards toast events to ToastCollector, switches tabs by position and refreshes the current tab
 * after a 300 ms delay.
 */
package app.feed

import kotlinx.coroutines.delay

class SearchDebounceCollector(
    private val viewModel: SearchViewModel
) {
    suspend fun collectToasts() {
        viewModel.toastEvents.collect(ToastCollector)
    }

    fun selectTab(index: Int) {
        // Indexes outside SenderType.entries are ignored.
        val tab = SenderType.entries.getOrNull(index) ?: return
        if (tab != viewModel.state.value.selectedTab) {
            viewModel.selectTab(tab)
        }
    }

    suspend fun refreshAfterDelay() {
        delay(300L)
        viewModel.refreshCurrentTab()
    }
}
