/*
 * Runs the click handler for one of several screens: role version pick, login type, audio play
 * toggle, voice switch, form cards, music panel cancel and confirm, settings permission, author
 * style, AI comment delete, search result clicks, profile body type, and recommended user follow.
 * The handler is chosen by opcode. receiver, param1 and param2 are untyped and are cast to
 * whatever that branch needs, so a mismatched argument throws ClassCastException only when the
 * click happens. RoleListItemContent builds opcode 0 and hands it to debounceClick. Every branch
 * returns Unit.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import analytics.AppLogEventBuilder
import analytics.PageRecorder
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import zendario.audio.AudioKind
import app.compose2.debounceClick
import com.callelor.moment.common.bean.audio.MusicInfo
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem
import com.callelor.moment.home.page.home.comment.data.AuthorInfo
import com.callelor.moment.home.page.login.LoginViewModel
import moment.comment.CommentViewModel
import app.voice.playback.DubbingViewModel
import app.model2.ItemInfo
import app.zendario.form.QuateVikCard
import app.zendario.form.CharacterCard
import app.zendario.form.ConfirmCard
import app.zendario.form.QuestionCard
import app.state.model.InspirationAggregationInitParam
import app.state.model.UserInitParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.login.LoginTypeItem
import app.music2.DismissAction
import app.music2.MusicListViewModel
import app.navigation2.toNavigationAction
import app.profile.BodyType
import selroto.album.widget.SettingsViewModel
import profile.UserProfileViewModel
import share.RecommendUser
import share.RecommendViewModel
import app.util2.StringResources
import app.feed.SearchViewModel
import app.toast.ToastUtils2

/** Click handlers of several screens, picked by [opcode]. */
class RoleLibraryClickAction(
    val receiver: Any?,
    val param1: Any?,
    val param2: Any?,
    val opcode: Int
) : () -> Unit {
    /**
     * Any opcode outside 0 to 16 falls through to the else branch, so it is treated as a follow
     * click on a recommended user.
     */
    override fun invoke(): Unit = when (opcode) {
        0 -> {
            // The event is tracked from the panel's trackParams first, and only then does the
            // store select the tapped image's url.
            trackManagedRolePanelEvent((receiver as RolePanelUiState).trackParams, "version_select")
            (param1 as RoleLibraryStore).selectVersion((param2 as RoleImage).url)
            Unit
        }
        1 -> {
            (receiver as LoginViewModel).handleLoginTypeItemClicked(
                param1 as PageRecorder, (param2 as LoginTypeItem).loginType
            )
            Unit
        }
        2 -> {
            // The receiver may be null. A null or any other AudioKind does nothing.
            when (receiver as AudioKind?) {
                AudioKind.DUBBING -> {
                    (param1 as DubbingViewModel).togglePlayback()
                }
                AudioKind.MUSIC -> {
                    val musicListViewModel = param2 as MusicListViewModel
                    // Music is toggled only when the list already has a selected track. With no
                    // selection the click is ignored.
                    val music = musicListViewModel.uiStateFlow.value.selectedMusic
                    if (music != null) {
                        musicListViewModel.togglePlay(music)
                    }
                }
                else -> {}
            }
            Unit
        }
        3 -> {
            // The voice switch is tracked against this character before the character is passed to
            // the caller's callback.
            val character = param1 as DubbingCharacter
            (receiver as DubbingViewModel).trackPanelClick("switch_voice", character)
            (param2 as (DubbingCharacter) -> Unit)(character)
            Unit
        }
        4 -> {
            // At least one reference image must remain. With one or zero items only a toast is
            // shown. With three items, for example, the callback receives the tapped item's id.
            if ((receiver as List<*>).size <= 1) {
                ToastUtils2.shortToast(StringResources.getString(R.string.home_style_keep_one_ref))
            } else {
                (param1 as (String) -> Unit)((param2 as ReferenceImageItem).id)
            }
            Unit
        }
        // The receiver is called with the card id and an action label, then param2 runs with no
        // arguments. Opcodes 6 to 8 follow the same pattern but also pass the id on.
        5 -> {
            (receiver as (String, String) -> Unit)((param1 as QuestionCard).id, "question_answer")
            (param2 as () -> Unit).invoke()
            Unit
        }
        6 -> {
            // The id is read once and used for both the labelled call and the next-step callback.
            val id = (param1 as ConfirmCard).id
            (receiver as (String, String) -> Unit)(id, "next_step")
            (param2 as (String) -> Unit).invoke(id)
            Unit
        }
        7 -> {
            // This works the same as opcode 6 but uses the "all_styles" label.
            val id = (param1 as QuateVikCard).id
            (receiver as (String, String) -> Unit)(id, "all_styles")
            (param2 as (String) -> Unit).invoke(id)
            Unit
        }
        8 -> {
            // The callback also receives the card's ocInfo along with its id.
            val card = param1 as CharacterCard
            val id = card.id
            (receiver as (String, String) -> Unit)(id, "edit_oc")
            (param2 as (String, Any?) -> Unit).invoke(id, card.ocInfo)
            Unit
        }
        9 -> {
            val musicListViewModel = receiver as MusicListViewModel
            musicListViewModel.trackClick("cancel")
            // A saved selection is a pair whose first value is cast to Boolean and whose second to
            // MusicInfo. When present, it is restored as the selected music.
            val selection = musicListViewModel.savedSelection
            if (selection != null) {
                musicListViewModel.setSelectedMusic(selection.first as Boolean, selection.second as MusicInfo)
            }
            (param2 as MutableState<Any?>).value = null
            // The state in param2 has already been cleared whatever the action is. The panel is
            // hidden only for DismissAction.Dismiss.
            if ((param1 as DismissAction) == DismissAction.Dismiss) {
                musicListViewModel.setPanelVisible(false)
            }
            Unit
        }
        10 -> {
            val loadingState = param1 as MutableState<Boolean>
            // Loading is set to true before the confirm call starts. The callback built by
            // coil3.size.ajsa_2 receives the view model, this loading state and the state from
            // param2.
            loadingState.value = true
            val musicListViewModel = receiver as MusicListViewModel
            val callback = coil3.size.ajsa_2(musicListViewModel, loadingState, param2 as MutableState<*>, 5)
            musicListViewModel.confirmSelection(callback)
            Unit
        }
        11 -> {
            val settingsViewModel = receiver as SettingsViewModel
            val entrySource = param1 as String
            val onPermissionAccept = param2 as () -> Unit
            // The entry source and the accept callback are passed unchanged to
            // enableWithPermission.
            settingsViewModel.enableWithPermission(entrySource, onPermissionAccept)
            Unit
        }
        12 -> {
            // If the author info or its styleInfo is null, nothing happens. A null sourceType or a
            // sourceType of 0 opens the detail. Any other value, such as 2, opens the sheet.
            val info = (receiver as State<AuthorInfo?>).value
            val styleInfo = info?.styleInfo
            if (styleInfo != null) {
                val showSheet = param1 as MutableState<Boolean>
                val showDetail = param2 as MutableState<Boolean>
                if (styleInfo.sourceType != null) {
                    if (styleInfo.sourceType != 0) {
                        showSheet.value = true
                    } else {
                        showDetail.value = true
                    }
                } else {
                    showDetail.value = true
                }
            }
            Unit
        }
        13 -> {
            val commentId = param1 as String
            val messageId = param2 as String
            (receiver as CommentViewModel).deleteAiComment(commentId, messageId)
            Unit
        }
        14 -> {
            (receiver as () -> Unit).invoke()
            // The receiver callback has already run by this point, even when the item turns out
            // not to be in the feed.
            val searchViewModel = param1 as SearchViewModel
            val feedItem = param2 as ItemInfo
            // Items are matched on their source field. Without a match the index is -1, and
            // neither logging nor navigation happens.
            val index = searchViewModel.feedItems.value.indexOfFirst { item ->
                item.source == feedItem.source
            }
            if (index >= 0) {
                // The logged position is 1-based, while navigation gets the 0-based index. An item
                // at index 2 logs position 3 and navigates with 2.
                val position = index + 1
                val event = AppLogEventBuilder.create("search_result_click")
                event.putString("search_keyword", searchViewModel.query)
                // A null tag is logged as an empty req_id.
                event.putString("req_id", feedItem.tag ?: "")
                event.putString("result_type", "group")
                event.putString("click_name", "group")
                event.putInt("position", position)
                event.putString("group_id", feedItem.itemId)
                event.reportImmediately = false
                event.send()
                searchViewModel.actionDispatcher.value.dispatch(
                    InspirationAggregationInitParam(
                        "search", "group_detail", "search_inner", index,
                        listProvider = searchViewModel
                    ).toNavigationAction()
                )
            }
            Unit
        }
        15 -> {
            (receiver as () -> Unit).invoke()
            val searchViewModel = param1 as SearchViewModel
            val user = param2 as BaseUserInfo
            // A blank userId stops the branch, so nothing is logged and there is no navigation.
            val userId = user.userId.takeIf { id -> id.isNotBlank() }
            if (userId != null) {
                // A null users list is treated as empty.
                val users = searchViewModel.users.value.users ?: emptyList()
                val index = users.indexOfFirst { userInfo ->
                    userInfo.userId == userId
                }
                // Logging happens only if the user is found in the loaded list. Navigation to the
                // profile happens for any non-blank id, found or not.
                if (index >= 0) {
                    val event = AppLogEventBuilder.create("search_result_click")
                    event.putString("search_keyword", searchViewModel.userQuery)
                    event.putString("req_id", searchViewModel.userReqId)
                    event.putString("result_type", "user")
                    event.putString("click_name", "user")
                    event.putInt("position", index + 1)
                    event.putString("user_id", user.userId)
                    event.reportImmediately = false
                    event.send()
                }
                searchViewModel.actionDispatcher.value.dispatch(
                    UserInitParam("search", userId).toNavigationAction()
                )
            }
            Unit
        }
        16 -> {
            (receiver as UserProfileViewModel).setOcDisplayType(BodyType.FULL_BODY)
            // scrollToItem suspends, so it runs in the given scope. The display type changes right
            // away, and the grid then returns to its first item.
            val gridState = param2 as LazyGridState
            (param1 as CoroutineScope).launch {
                gridState.scrollToItem(0)
            }
            Unit
        }
        else -> {
            val recommendViewModel = receiver as RecommendViewModel
            val clickedUser = param1 as RecommendUser
            val userId = clickedUser.userId
            // The ui state is read, rebuilt with only the clicked user changed, and written back.
            // After that the callback receives clickedUser as it was before the update.
            val current = recommendViewModel.mutableUiState.value
            recommendViewModel.mutableUiState.value = current.copy(
                users = current.users.map { recommendUser ->
                    if (recommendUser.userId == userId) {
                        // Outside the first view, following is flipped and follower is kept. On
                        // the first view, a user who is both following and follower becomes not
                        // following with the original follower flag. Any other first-view user
                        // becomes (true, true); for example, following false with follower true
                        // gives (true, true).
                        val (isFollowing, isFollower) = if (!recommendUser.isFirstView) {
                            !recommendUser.isFollowing to recommendUser.isFollower
                        } else {
                            if (recommendUser.isFollowing && recommendUser.isFollower) {
                                false to recommendUser.isOriginalFollower
                            } else {
                                true to true
                            }
                        }
                        // The button text and variant come from the new pair, and isSelected is
                        // cleared.
                        val (actionText, buttonVariant) = RecommendViewModel.actionStateFor(isFollowing, isFollower)
                        recommendUser.copy(
                            actionText = actionText,
                            buttonVariant = buttonVariant,
                            isSelected = false,
                            isFollowing = isFollowing,
                            isFollower = isFollower
                        )
                    } else {
                        // Users with a different id are kept as the same objects.
                        recommendUser
                    }
                }
            )
            (param2 as (RecommendUser) -> Unit)(clickedUser)
            Unit
        }
    }
}
