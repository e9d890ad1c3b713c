/*
 * Bundles the Compose and Android handles a comment screen needs and, when collectEvents is
 * called, feeds every value of the view model's eventFlow into a new CommentFocusCollector built
 * from those same handles. Every handle except viewModel is passed straight through. The collector
 * therefore reads and writes the very State objects the caller holds, so its changes to
 * attemptCount, errorState and indexState are seen by whoever created them.
 */
package app.comment.ui

import moment.comment.CommentUiState
import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import moment.comment.CommentViewModel

/**
 * viewModel serves only as the source of events and is not handed to the collector.
 */
class CommentFocusCollectLambda(private val viewModel: CommentViewModel,
                                private val focusManager: FocusManager,
                                private val scope: CoroutineScope,
                                private val listState: LazyListState,
                                private val inputShownState: State<Boolean>,
                                private val attemptCount: MutableState<Int>,
                                private val focusRequester: FocusRequester,
                                private val idState: State<Int>,
                                private val view: View,
                                private val activity: Activity?,
                                private val inputMethodManager: InputMethodManager?,
                                private val itemsState: State<CommentUiState>,
                                private val errorState: MutableState<String?>,
                                private val indexState: MutableState<Int?>) {
    /**
     * Suspends for as long as collection runs: collect returns only when eventFlow completes, so
     * the calling coroutine stays busy until then or until it is cancelled.
     */
    suspend fun collectEvents() {
        viewModel.eventFlow.collect(CommentFocusCollector(focusManager = focusManager, scope = scope, listState = listState, inputShownState = inputShownState, attemptCount = attemptCount, focusRequester = focusRequester, idState = idState, view = view, activity = activity, inputMethodManager = inputMethodManager, itemsState = itemsState, errorState = errorState, indexState = indexState))
    }
}
