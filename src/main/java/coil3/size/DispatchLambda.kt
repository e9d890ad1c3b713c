/*
 * Acts as a single callback object that runs one of several behaviours, chosen by caseIndex, using
 * three values captured at construction and the argument passed to invoke. Each branch casts the
 * captured values and the argument to the types it expects, so a mismatched combination fails with
 * a ClassCastException. The branches cover filling lazy lists of characters and music, card
 * actions, closing the music panel, changing pages, publishing a comment, copying a comment, and
 * logging a one-time show event. Publishing a comment inserts it into the view model's local
 * lists, resets input, sends analytics and only then launches the network submit.
 */
package coil3.size

import app.account.AccountHelper
import analytics.AppLogEventBuilder
import android.view.ViewTreeObserver
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateSet
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.viewModelScope
import zendario.audio.AudioSettingsViewModel
import audio.PageSelectJob
import com.callelor.moment.common.bean.audio.MusicInfo
import com.callelor.moment.common.bean.user.UserProfile
import comment.CommentCopyJob
import moment.comment.CommentInputState
import moment.comment.CommentKind
import moment.comment.CommentViewModel
import moment.comment.SubmitCommentAction
import follow.FollowListViewModel
import app.zendario.form.QuateVikCard
import app.zendario.form.CharacterCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import msg.CommentAuthor
import msg.CommentItem
import msg.ContentBlock
import music.IndexedKeyMapper
import app.music2.IndexedListMapperAlt
import music.MusicItemKey
import app.music2.MusicListItemContent
import music.MusicListItems
import app.music2.MusicListViewModel
import app.music2.NullFunction1
import util.Helpers
import zendario.voice.select.IndexedItemMapper
import voiceselect.NullFunction4
import zendario.voice.select.SelectCharacterItems
import zendario.voice.select.SelectCharacterKey
import voiceselect.SelectCharacterUiState

/**
 * receiver, extra and callback have no fixed meaning; each branch of invoke decides what type each
 * one holds, and result is whatever the caller passes to invoke.
 */
class DispatchLambda(
    val receiver: Any?,
    val extra: Any?,
    val callback: Any?,
    val caseIndex: Int
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?): Any {
        // Any caseIndex outside 0 to 8 falls to the else branch, the copy-story show event.
        when (caseIndex) {
            0 -> {
                // Ignores result and forwards the three captured values unchanged.
                aizi_2.aay(receiver as alw_2, extra as ViewTreeObserver, callback as alqn_2)
            }
            1 -> {
                // The character list is read once from the state's current value, and that same
                // list goes to the key mapper, the content-type function and the item content, so
                // an index means the same element in all three.
                val scope = result as LazyListScope
                val staticState = receiver as State<SelectCharacterUiState>
                val characters = staticState.value.characters
                val audioSettings = extra as AudioSettingsViewModel
                val selectedState = callback as State<*>
                scope.items(
                    characters.size,
                    IndexedItemMapper(SelectCharacterKey, characters),
                    NullFunction4(characters),
                    composableLambdaInstance(
                        2039820996, true,
                        SelectCharacterItems(
                            characters,
                            audioSettings,
                            selectedState,
                            staticState
                        )
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
            }
            2 -> {
                // receiver gets the card id with the action name first, then callback gets the id
                // alone; the calls run in that order.
                val cardId = (extra as QuateVikCard).id
                (receiver as (String, String) -> Unit)
                    .invoke(
                        cardId,
                        "start_generate"
                    )
                (callback as (String) -> Unit).invoke(cardId)
            }
            3 -> {
                // Here result carries the character id, passed to callback together with the card
                // id.
                val characterId = result as String
                val cardId = (extra as CharacterCard).id
                (receiver as (String, String) -> Unit)
                    .invoke(
                        cardId,
                        "save_oc"
                    )
                (callback as (String, String) -> Unit).invoke(
                    cardId,
                    characterId
                )
            }
            4 -> {
                // Mirrors the character list branch: one snapshot of the music items feeds the
                // count, keys, content types and item content.
                val scope = result as LazyListScope
                val listState = receiver as State<MusicListItems>
                val musicItems = listState.value.items
                // The selected track may be null, meaning nothing is selected.
                val selectedMusic = extra as MusicInfo?
                val viewModel = callback as MusicListViewModel
                scope.items(
                    musicItems.size,
                    IndexedKeyMapper(MusicItemKey, musicItems),
                    IndexedListMapperAlt(NullFunction1, musicItems),
                    composableLambdaInstance(
                        802480018, true,
                        MusicListItemContent(musicItems, selectedMusic, viewModel, listState)
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
            }
            5 -> {
                (extra as MutableState<Boolean>).value = false
                (callback as MutableState<MusicInfo?>).value = null
                (receiver as MusicListViewModel).setPanelVisible(false)
            }
            6 -> {
                // The page arrives as any Number and is truncated by toInt, so 2.0f becomes page
                // 2.
                val number = result as Number
                val page = number.toInt()
                (receiver as CoroutineScope).launch(block = PageSelectJob(callback as PagerState, page))
                (extra as FollowListViewModel).setTabIndex(page)
            }
            7 -> {
                // Nothing is inserted or sent when storyId is null or content is blank, but focus
                // is still cleared and the keyboard hidden at the end in every case.
                val content = result as String
                val commentViewModel = receiver as CommentViewModel
                val uiState = commentViewModel.uiState
                val storyId = commentViewModel.storyId
                if (storyId != null) {
                    // With no itemId the story id doubles as the group id, e.g. itemId null and
                    // storyId "s9" gives groupId "s9".
                    val groupId = commentViewModel.itemId ?: storyId
                    if (!content.isBlank()) {
                        val inputState = uiState.value.inputState
                        val localId = Helpers.newId("toString(...)")
                        val profile: UserProfile? = AccountHelper.currentProfile()
                        val userId = AccountHelper.currentUserId()
                        // Missing profile fields become empty strings; only shortId may stay null.
                        val author = CommentAuthor(
                            userId,
                            profile?.shortId,
                            profile?.nickname ?: "",
                            profile?.avatar ?: ""
                        )
                        val replyToUserId = inputState.replyToUserId
                        val kind = inputState.kind
                        val parentCommentId = inputState.parentCommentId
                        var replyToAuthor: CommentAuthor? = null
                        if (replyToUserId != null && !replyToUserId.isBlank()) {
                            // A reply target exists only for a non-blank replyToUserId, and it has
                            // no short id or avatar.
                            replyToAuthor = CommentAuthor(replyToUserId, null, inputState.replyToNickname ?: "", "")
                        }
                        // A null or empty parent id makes the comment top-level: it becomes its
                        // own thread parent with a null root. For a reply with parent "p1" and no
                        // rootCommentId, both parent and root end up "p1".
                        val isTopLevel = parentCommentId == null || parentCommentId.length == 0
                        val threadParentId: String? = if (isTopLevel) localId else parentCommentId
                        val threadRootId: String? = if (isTopLevel) null else inputState.rootCommentId ?: threadParentId
                        val isAuthor = author.userId == commentViewModel.authorId
                        val item = CommentItem(
                            localId, groupId, threadParentId, threadRootId,
                            listOf(ContentBlock("text", content)),
                            0, 0, false, isAuthor, true, "self_visible",
                            author, replyToAuthor, System.currentTimeMillis(),
                            emptyList(), localId, true
                        )
                        val comments = commentViewModel.comments
                        val repliesByParent = commentViewModel.repliesByParent
                        val dedupeKey = item.clientId ?: item.commentId
                        // The key prefers clientId. If add returns false the key was already seen,
                        // so the lists are left alone while input reset, analytics and submit
                        // still run.
                        if (dedupeKey != null && commentViewModel.seenCommentIds.add(dedupeKey)) {
                            val itemRootId = item.rootId
                            val itemParentId = item.parentId
                            // Replies go into their parent's thread; top-level comments start a new one.
                            if (!itemRootId.isNullOrEmpty() && !itemParentId.isNullOrEmpty()
                                && itemParentId != "0" && itemParentId != item.commentId
                            ) {
                                // When the parent is found in the loaded list, its server id is
                                // preferred over its client id as the thread key, so replies to
                                // one parent share a single bucket.
                                var threadKey: String = itemParentId
                                val index = comments.indexOfFirst {
                                    it.commentId == itemParentId || it.clientId == itemParentId
                                }
                                if (index >= 0) {
                                    threadKey = comments[index].commentId ?: comments[index].clientId ?: threadKey
                                }
                                val replies = repliesByParent[threadKey] ?: ArrayList()
                                // Newest reply goes to the front of its thread.
                                replies.add(0, item)
                                repliesByParent[threadKey] = replies
                                if (index >= 0) {
                                    val parent = comments[index]
                                    // The parent is replaced by a copy with one more reply; a
                                    // parent that is not loaded gets no count change.
                                    comments[index] = parent.copy(replyCount = parent.replyCount + 1)
                                }
                                // The loaded count becomes the list size: two loaded replies plus
                                // this one gives 3. The total count grows by one.
                                commentViewModel.loadedReplyCounts[threadKey] = replies.size
                                // With no recorded total, the base is the count before this
                                // insert, replies.size - 1. A recorded total of 10 becomes 11.
                                commentViewModel.replyCounts[threadKey] =
                                    (commentViewModel.replyCounts[threadKey] ?: (replies.size - 1)) + 1
                                // dataVersion is bumped before rebuildUiState so the rebuilt state
                                // reflects the new version.
                                commentViewModel.dataVersion += 1L
                                commentViewModel.rebuildUiState()
                            } else {
                                // A new top-level comment goes first, with an empty reply list,
                                // zero counts and its thread collapsed.
                                comments.add(0, item)
                                val threadKey = item.commentId ?: dedupeKey
                                repliesByParent[threadKey] = ArrayList()
                                commentViewModel.loadedReplyCounts[threadKey] = 0
                                commentViewModel.replyCounts[threadKey] = 0
                                commentViewModel.expandedThreads.remove(threadKey)
                                commentViewModel.dataVersion += 1L
                                commentViewModel.rebuildUiState()
                            }
                        }
                        // Input is cleared and the input state reset even when the comment was a
                        // duplicate.
                        commentViewModel.inputText = ""
                        uiState.update {
                            it.copy(commentSent = true, inputState = CommentInputState(), pendingAction = null)
                        }
                        // Every kind other than PRIMARY is tracked as second_level.
                        val commentType = if (kind == CommentKind.PRIMARY) "first_level" else "second_level"
                        val event = Helpers.newEvent(
                            AppLogEventBuilder.Companion,
                            "comment_publish_success",
                            "group_id",
                            groupId
                        )
                        // A null authorId is sent as an empty string.
                        event.putString("author_id", commentViewModel.authorId ?: "")
                        event.putString("current_page", commentViewModel.currentPage)
                        val reqId = commentViewModel.reqId
                        if (reqId != null && !reqId.isBlank()) {
                            event.putString("req_id", reqId)
                        }
                        event.putString("comment_type", commentType)
                        // The parent id is tracked only for REPLY comments with a non-blank
                        // parent.
                        if (kind == CommentKind.REPLY && parentCommentId != null && !parentCommentId.isBlank()) {
                            event.putString("parent_comment_id", parentCommentId)
                        }
                        event.putString("comment_publish_entrance", inputState.entrance.trackName)
                        event.send()
                        // The submit is launched last, after local lists, input and analytics
                        // already show the comment as published; it receives localId and groupId
                        // along with the content.
                        commentViewModel.viewModelScope.launch(
                            block = SubmitCommentAction(
                                commentViewModel, storyId, content, inputState, localId, groupId, commentType
                            )
                        )
                    }
                }
                (extra as FocusManager).clearFocus(true)
                (callback as SoftwareKeyboardController?)?.hide()
            }
            8 -> {
                // result is the comment text, handed with both captured strings to CommentCopyJob
                // in the view model's scope.
                val ct = result as String
                val viewModelScope = (receiver as CommentViewModel)
                viewModelScope.viewModelScope.launch(block = CommentCopyJob(ct, viewModelScope, extra as String, callback as String?))
            }
            else -> {
                // The show event fires at most once per story id: the key "copy_story#s1" for id
                // "s1" is added to the set, and add returns false on later calls.
                val copyStoryId = result as String
                val showKey = "copy_story#".plus(copyStoryId)
                val firstShow = (receiver as SnapshotStateSet<String>).add(showKey)
                if (firstShow) {
                    val referGroupId = extra as String
                    val reqId = callback as String?
                    if (!copyStoryId.isBlank()) {
                        val event = Helpers.newEvent(
                            AppLogEventBuilder.Companion,
                            "group_show",
                            "group_id",
                            copyStoryId
                        )
                        event.putString("current_page", "comment_panel")
                        event.putString("show_type", "mini")
                        event.putString("refer_group_id", referGroupId)
                        if (reqId != null && !reqId.isBlank()) {
                            event.putString("req_id", reqId)
                        }
                        event.send()
                    }
                }
            }
        }
        // Every branch ends here, so invoke always returns Unit unless a cast throws first.
        return Unit
    }
}
