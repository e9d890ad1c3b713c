/*
 * Turns values from a flow into character loading calls on the view model. For kind 0, a true
 * value either retries the initial load or, if the state allows it, loads more. For any other
 * kind, a count below 10 does the same but never checks canLoadMore.
 */
package mjor

import character.CharacterViewModel
import app.character2.EmptyCharacterIntent
import app.character2.LoadMode
import app.character2.SyncMode
import kotlinx.coroutines.flow.FlowCollector
import lacp.AppLogger

// kind 0 collects a near-end flag, any other kind collects a remaining item count
class ClickCallback(
    private val viewModel: CharacterViewModel,
    private val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // A value that is not a Boolean throws ClassCastException here.
                val fetched = value as Boolean
                if (fetched) {
                    val state = viewModel.uiState.value
                    // An empty first load takes priority over paging, so the list is set up again
                    // before any load-more.
                    if (state.firstLoad is EmptyCharacterIntent) {
                        AppLogger.logI("触发角色重新初始化", "FenviBexScreen")
                        viewModel.forceRetryCharacters(LoadMode.INITIAL)
                    } else if (state.canLoadMore()) {
                        AppLogger.logI("触发角色加载更多", "FenviBexScreen")
                        viewModel.loadMoreCharacters(loadMode = SyncMode.AUTO)
                    }
                }
            }

            else -> {
                val index = (value as Number).toInt()
                // For example, 9 remaining starts a load and 10 does not.
                if (index < 10) {
                    val state = viewModel.uiState.value
                    if (state.firstLoad is EmptyCharacterIntent) {
                        viewModel.forceRetryCharacters(LoadMode.INITIAL)
                    } else {
                        viewModel.loadMoreCharacters(loadMode = SyncMode.AUTO)
                    }
                }
            }
        }
    }
}
