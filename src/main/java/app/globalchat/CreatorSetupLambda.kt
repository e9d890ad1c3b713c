/*
 * Runs one of two setups chosen by ownerId, with every input passed as an untyped slot and cast
 * where used. For 0 it consumes the creator preview card and pair ids, clears matching creator ids
 * on the AI manager, dispatches store actions and resets the input, selection and flag states. For
 * any other value it assigns callbacks and a feed source to a story feed view model and
 * initializes a comment view model.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextRange
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import app.jalrarel.ClearCreatorVisualBindingDispatchFunction
import app.comment.CommentInitParam
import app.model2.FeedSource
import app.player.callback.PlayerCallback
import app.story.PairDispatcher
import app.story.StoryFeedCardViewModel
import moment.comment.CommentViewModel

/**
 * Shared body of two effects: [ownerId] 0 resets the creator input state,
 * any other value wires the story feed card view model and initializes comments.
 */
class CreatorSetupLambda(
    val owner: ViewModel,
    val id1: Any?,
    val id2: Any?,
    val id3: Any?,
    val id4: Any?,
    val id5: Any?,
    val id6: Any?,
    val id7: Any?,
    val id8: Any?,
    val ownerId: Int,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (ownerId) {

            0 -> {
                // This branch requires a GlobalZenroBexViewModel2 owner and id1 to id8 of the
                // cast types; any mismatch throws ClassCastException.
                val vm = (owner as GlobalZenroBexViewModel2)
                val aiManager = vm.zendaRioManager
                val uiState = id1 as State<*>
                val sharedState = id2 as MutableState<String?>
                val previewPairState = id3 as MutableState<String?>
                val inputState = id4 as MutableState<String>
                val selectionState = id5 as MutableState<TextRange>

                // 只在创作模式（非对话主视图）才清输入框
                if (UIState(uiState).inputMode != InputMode.CHAT) {
                    // The consumed card id decides only whether creatorRoleId is cleared; the
                    // store dispatch below runs for any non-null id, matching or not.
                    val creatorPreviewCardId = consumePreviewCardId(sharedState)

                    if (creatorPreviewCardId != null) {
                        if (aiManager.creatorRoleId == creatorPreviewCardId) {
                            aiManager.creatorRoleId = null
                        }

                        aiManager
                            .getStore()
                            .dispatch(
                                ClearCreatorVisualBindingDispatchFunction(
                                    18
                                )
                            )
                    }

                    // Cleared whether or not an id was consumed, so the next run starts from null.
                    sharedState.value = null
                    // Same pattern as the card id: creatorRoomId is cleared only on a match, and
                    // the dispatch runs for any non-null pair id.
                    val creatorPreviewPairId = consumePreviewPairId(previewPairState)

                    if (creatorPreviewPairId != null) {
                        if (aiManager.creatorRoomId == creatorPreviewPairId) {
                            aiManager.creatorRoomId = null
                        }

                        aiManager
                            .getStore()
                            .dispatch(
                                ClearCreatorVisualBindingDispatchFunction(
                                    15
                                )
                            )
                    }

                    previewPairState.value = null
                    // The mode is read from the state again here; in PREVIEW mode the typed text
                    // and selection survive, while the preview ids and the three flags are still
                    // cleared.
                    if (UIState(uiState).inputMode != InputMode.PREVIEW) {
                        inputState.value = ""
                        selectionState.value = TextRange.Zero
                    }
                    (id6 as MutableState<Boolean>).value = false
                    (id7 as MutableState<Boolean>).value = false
                    (id8 as MutableState<Boolean>).value = false
                }
            }

            else -> {
                // Here the slots mean something else: id1 is a player callback, id2 the entry
                // result handler, id3 and id4 refresh functions, id5 the feed source, and id6 to
                // id8 the comment view model, its init param and a callback.
                val vm = (owner as StoryFeedCardViewModel)
                vm.mStoryTrackingReporter = (id1 as PlayerCallback)
                vm.mOnEntryResult = (id2 as (com.chad.library.adapter.base.BaseViewHolder?) -> Unit)
                // Both refresh callbacks wrap the same id4 and id3 functions on this view model;
                // only the last argument, 0 here and 1 below, tells them apart.
                vm.mOnStoryRefreshCallBack = PairDispatcher(
                    id4 as (Any?) -> Unit,
                    id3 as (Any?) -> Unit,
                    vm,
                    0
                )
                vm.mOnFeedItemRefreshCallBack = PairDispatcher(
                    id4 as (Any?) -> Unit,
                    id3 as (Any?) -> Unit,
                    vm,
                    1
                )
                vm.mEntrySource = (id5 as FeedSource)
                (id6 as CommentViewModel).initialize(
                    id7 as CommentInitParam,
                    id8 as (Any?) -> Unit
                )
            }
        }
    }
}
