/*
 * Wires a single-feed screen's back action, its first content and its music event parameters into
 * SingleFeedViewModel. On the first run, when the view model has no entry yet, it stores the init
 * param and routes by type. Story data becomes a feed card, item data is set directly, and other
 * types resolve an identity and load details. Unusable data shows the error page. Later runs
 * launch a refresh of the current item instead. Each run then installs a supplier on the music
 * view model.
 */
package ommy

import app.data.MapSupplier
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import androidx.activity.OnBackPressedDispatcherOwner
import com.callelor.moment.common.bean.user.BaseStory
import app.state.model.DetailType
import app.state.model.SingleFeedInitParam
import app.model2.ItemInfo
import app.model2.StoryFeedItem
import app.model2.toFeedCardItem
import kotlinx.coroutines.launch
import app.music2.MusicViewModel

internal class BackActionHandler(
    private val viewModel: SingleFeedViewModel,
    private val entry: SingleFeedInitParam,
    private val musicViewModel: MusicViewModel,
    private val lifecycleOwner: OnBackPressedDispatcherOwner?,
    private val uiState: State<SingleFeedUiState>,
) {
    fun run() {
        val entryType = entry.type
        val entryData = entry.data
        // Reassigned on every run, so the back action uses the latest owner; a null owner makes
        // the back action do nothing.
        viewModel.onBackAction = { dispatchBackPressed(lifecycleOwner) }
        // The entry is stored before routing, so any later run takes the refresh branch instead of
        // loading the item a second time.
        if (viewModel.entry == null) {
            viewModel.entry = entry
            when (entryType) {
                null -> viewModel.showError()
                DetailType.STORY_DETAIL -> {
                    // A safe cast, so data of the wrong type leads to the error page instead of
                    // throwing.
                    val story = entryData as? BaseStory
                    if (story != null) {
                        viewModel.setFeedItem(StoryFeedItem.createStoryFeedItem(story).toFeedCardItem())
                    } else {
                        viewModel.showError()
                    }
                }
                DetailType.FEED_ITEM_DETAIL -> {
                    val feed = entryData as? ItemInfo
                    if (feed != null) {
                        viewModel.setFeedItem(feed)
                    } else {
                        viewModel.showError()
                    }
                }
                else -> {
                    // An identity with a blank itemId is treated like a missing one, so it also
                    // ends on the error page.
                    val resolved = entry.resolveIdentity()
                    if (resolved != null && resolved.itemId.isNotBlank()) {
                        viewModel.loadDetail(resolved)
                    } else {
                        viewModel.showError()
                    }
                }
            }
        } else {
            // Already initialised: refresh the item that is shown
            val key = viewModel.currentFeedKey()
            // currentFeedKey falls back to the entry's identity when no item has been set yet.
            if (key != null && key.itemId.isNotBlank()) {
                // Runs asynchronously in the view model's scope; run() returns before the refresh
                // finishes.
                viewModel.viewModelScope.launch { FeedReportMergeHandler(viewModel, key).run() }
            }
        }
        // Music events from this screen carry the entry's source page and, once resolved, the
        // shown item's id; the supplier is read when an event is sent, not at run.
        musicViewModel.downloader = MapSupplier {
            // group_id is left out while the error page is shown or when the id is blank, so in
            // that case the map holds only from_page.
            buildMap {
                put("from_page", entry.source)
                if (!uiState.value.showErrorPage) {
                    viewModel.currentFeedKey()?.itemId?.takeIf { it.isNotBlank() }?.let { put("group_id", it) }
                }
            }
        }
    }

    companion object {
        /**
         * Every step is a safe call, so a null owner makes this a no-op.
         */
        private fun dispatchBackPressed(activity: OnBackPressedDispatcherOwner?) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }
}
