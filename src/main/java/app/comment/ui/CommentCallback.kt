/*
 * Handles comment panel callbacks, with caseIndex choosing the branch: draft text, load-more flag,
 * expanding a reply thread, collapsing one, or requesting login. Expanding records a desired reply
 * count per comment. It then either starts loadReplies on the view model's scope when more must be
 * fetched, or shows as many replies as are already loaded. Collapsing resets both counts to the
 * default, capped by the loaded list, and emits a scroll effect to that comment. Each branch that
 * changes counts calls rebuildUiState afterwards.
 */
package app.comment.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import moment.comment.CommentEffect
import moment.comment.CommentViewModel
import moment.comment.loadReplies

class CommentCallback(
    private val viewModel: CommentViewModel,
    private val caseIndex: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // caseIndex fixes one branch per instance, and value is cast to the type that branch
        // expects, so a value of another type throws ClassCastException.
        when (caseIndex) {
            0 -> {
                viewModel.draftText = value as String
            }

            1 -> {
                viewModel.updateCanLoadMore(value as Boolean)
            }

            2 -> {
                val target = value as String
                val currentLoading = viewModel.loadingReplies
                val currentMap = viewModel.replyDesiredCountMap
                val currentExpandedMap = viewModel.replyExpandedCountMap
                val currentList = viewModel.repliesMap[target] ?: mutableListOf()
                val defaultCount = currentExpandedMap[target]
                    ?: CommentViewModel.defaultSubCommentExpandCount()
                // Ask for five more replies, never fewer than are already shown
                val desired = (currentMap[target] ?: defaultCount) + 5
                // Example, with a default of 3 and no stored desired count: desired is 3 + 5 = 8,
                // and stepSize stays 8.
                val stepSize = desired.coerceAtLeast(defaultCount)
                currentMap[target] = stepSize

                val nextCursor = viewModel.replyNextCursorMap[target]
                // A fetch needs a next cursor, a requested count above the number of loaded
                // replies, and no load already running for this target.
                val needsFetch = nextCursor != null && stepSize > currentList.size && target !in currentLoading
                if (needsFetch) {
                    val cursor = nextCursor
                    if (cursor != null) {
                        val itemId = viewModel.itemId
                        // With no itemId nothing is fetched, but the raised desired count stays
                        // stored.
                        if (itemId != null) {
                            val existingList = viewModel.repliesMap[target] ?: mutableListOf()
                            // The target is marked as loading and the UI rebuilt before the
                            // launch, so a second expand before the load finishes does not start
                            // another.
                            currentLoading.add(target)
                            viewModel.rebuildUiState()
                            viewModel.viewModelScope.launch(
                                block = { loadReplies(viewModel, viewModel.highlightCommentId.orEmpty(), target, viewModel.replyPageSize, existingList) }
                            )
                        }
                    }
                } else {
                    // With no fetch, the expanded count is capped at the loaded replies: stepSize
                    // 8 with 4 loaded shows 4.
                    val finalCount = stepSize.coerceAtMost(currentList.size)
                    currentExpandedMap[target] = finalCount
                    viewModel.rebuildUiState()
                }
            }

            3 -> {
                val target = value as String
                val list = viewModel.repliesMap[target] ?: mutableListOf()
                // Collapsing sets both the expanded and desired counts to the default, capped at
                // the loaded size, so the next expand starts again from there.
                val visible = CommentViewModel.defaultSubCommentExpandCount()
                    .coerceAtMost(list.size)
                viewModel.replyExpandedCountMap[target] = visible
                viewModel.replyDesiredCountMap[target] = visible
                viewModel.rebuildUiState()
                viewModel.events.tryEmit(CommentEffect.ScrollToComment(target, target))
            }

            else -> {
                viewModel.requestLogin(null, value as String)
            }
        }
    }
}
