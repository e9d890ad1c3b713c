/*
 * Reacts to each CommentEffect from the comment view model. FocusInput moves focus into the input
 * field and asks for the soft keyboard. ScrollToComment finds a root comment in the current list
 * and records its position. ShowToast shows a short toast. emit runs in the collecting coroutine,
 * so the frame wait and scrollToItem hold up the next event, while the keyboard request is
 * launched separately on scope. attemptCount is a shared MutableState that gets 0 once input is
 * already shown or a keyboard request finishes.
 */
package app.comment.ui

import moment.comment.CommentUiState
import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import app.toast.ToastUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import lacp.LogUtils
import moment.comment.CommentEffect
import moment.comment.FocusInput

class CommentFocusCollector(private val focusManager: FocusManager,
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
                            private val indexState: MutableState<Int?>) : FlowCollector<CommentEffect> {
    override suspend fun emit(value: CommentEffect) {
        when (value) {
            FocusInput -> {
                // If the input already reports as shown, nothing is focused and the counter is
                // simply given 0, so a later request starts counting from the beginning.
                if (readInputShown(inputShownState)) {
                    writeAttemptCount(attemptCount, 0)
                } else {
                    // The counter grows by one per request but is capped at MAX_ATTEMPTS: from 4
                    // it becomes 5, and a further request at 5 stays 5.
                    writeAttemptCount(attemptCount, (readAttemptCount(attemptCount) + 1).coerceAtMost(MAX_ATTEMPTS))
                    LogUtils.info(TAG, "FocusInput effect received attempt=${readAttemptCount(attemptCount)}")
                    // force = true clears focus even if a component has captured it, so the
                    // following requestFocus starts with nothing focused.
                    focusManager.clearFocus(force = true)
                    // Request focus on the next frame, after the previous focus has been cleared
                    withFrameNanos { frameTimeNanos -> requestFocusAttempt(focusRequester, attemptCount, frameTimeNanos) }
                    // Read before launching, so the keyboard log below names this request's
                    // attempt even if attemptCount changes meanwhile.
                    val currentAttempt = readAttemptCount(attemptCount)
                    // Launched on scope so emit returns without waiting for the keyboard.
                    // showSoftInput targets the root view, and a missing InputMethodManager is
                    // logged as success=false. The counter is given 0 whatever the outcome.
                    scope.launch {
                        val softwareShown = inputMethodManager?.let { manager ->
                            val rootView = view.rootView
                            manager.showSoftInput(rootView, InputMethodManager.SHOW_IMPLICIT)
                        } ?: false
                        LogUtils.info(TAG, "Software keyboard show attempt=$currentAttempt success=$softwareShown")
                        writeAttemptCount(attemptCount, 0)
                    }
                }
            }
            is CommentEffect.ScrollToComment -> {
                // Finds the list position of the comment whose id equals rootId. A null comments
                // list or no match both give -1, and the effect is then ignored. For example, if
                // the item at position 3 has that id, targetIndex is 3.
                val targetIndex = itemsState.value.comments?.indexOfFirst { it.comment.commentId == value.rootId } ?: -1
                if (targetIndex >= 0) {
                    // When commentId differs from rootId, the position is recorded without
                    // scrolling. When they match, the list jumps first, so the recorded values are
                    // written only after scrollToItem has finished. Both branches pass commentId
                    // to writeError and targetIndex to writeIndex.
                    if (value.rootId != value.commentId) {
                        writeError(errorState, value.commentId)
                        writeIndex(indexState, targetIndex)
                    } else {
                        listState.scrollToItem(targetIndex)
                        writeError(errorState, value.commentId)
                        writeIndex(indexState, targetIndex)
                    }
                }
            }
            is CommentEffect.ShowToast -> {
                // Empty messages are dropped, so no blank toast is shown.
                if (value.message.isNotEmpty()) {
                    ToastUtils2.shortToast(value.message)
                }
            }
        }
    }

    companion object {
        private const val TAG = "CommentOverlay"
        /**
         * Upper bound applied to attemptCount with coerceAtMost in the FocusInput branch.
         */
        private const val MAX_ATTEMPTS = 5

        /**
         * Runs inside withFrameNanos, so it executes when the next frame is produced. It logs the
         * current counter and returns whether requestFocus succeeded.
         */
        private fun requestFocusAttempt(requester: FocusRequester, attemptState: MutableState<Int>, id: Long): Boolean {
            LogUtils.info(TAG, "Requesting focus for input attempt=${readAttemptCount(attemptState)}")
            return requester.requestFocus()
        }
    }
}
