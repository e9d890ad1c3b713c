/*
 * Runs the suspending side effects of the role library page and the profile list, each writing its
 * outcome into shared state rather than returning it. Role loading fetches one page for a tab and
 * stores it in the session flow under the tab's key, either replacing the stored roles or
 * appending to them. The focus effect consumes a one-shot focus request held in a MutableState and
 * moves focus or the keyboard to suit the input method. The scroll effect animates the profile
 * grid to the role section once, then records that in its own MutableState flag.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.zendario.keys.InputMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import profile.UserProfileViewModel
import app.profile.ItemViewType
import profilelist.ProfileListItem

/**
 * 页面级副作用。
 *
 * 这些函数处理角色分页加载（首次加载与追加）、输入栏焦点与键盘，以及个人主页自动滚动到角色区。
 */
private suspend fun CoroutineScope.loadRoles(
    state: RoleLibraryState,
    tab: RoleTab,
    cursor: String?,
    key: String,
    append: Boolean,
) {
    val response = state.api.getRoles(
        page = when (tab) {
            PopularDestination -> RoleLibraryTab.Popular
            is RoleCategoryTab -> RoleLibraryTab.Category
            // The Mine tab is never fetched here: the function returns before any request, and
            // stateFor builds Mine from the account snapshot instead.
            MineDestination -> return
        },
        categoryId = (tab as? RoleCategoryTab)?.id,
        pageSize = state.pageSize,
        cursor = cursor,
    )
    // Throws if the coroutine was cancelled while the request was in flight, so a stale response
    // never overwrites newer state.
    ensureActive()
    // Writes go through the mutable flow behind sessionState, and update applies each change
    // against the latest value.
    val sessionFlow = state.sessionState as MutableStateFlow<RoleLibrarySessionState>
    when (response) {
        is SuccessResult -> sessionFlow.update { current ->
            val old = current.pageStates[key].orEmpty()
            // On append, new items follow the old ones; hidden roles are dropped and duplicates
            // keep their first position, e.g. old [A,B] plus new [B,C] gives [A,B,C].
            val mergedRoles = (if (append) old.roles + response.value.items else response.value.items)
                .filter { it.isVisible }
                .distinctBy { it.characterId }
            current.copy(
                pageStates = current.pageStates + (
                    key to RoleLibraryPageState(
                        roles = mergedRoles,
                        firstLoadState = if (mergedRoles.isEmpty()) PageEmptyState else PageContentState,
                        appendState = if (response.value.hasNext && !response.value.nextCursor.isNullOrBlank()) {
                            // Further pages are allowed only when the server reports more and
                            // gives a non-blank cursor; otherwise appending stops at the end.
                            LoadIdleState
                        } else {
                            LoadEndState
                        },
                        nextCursor = response.value.nextCursor?.takeIf { it.isNotBlank() },
                        firstPageRoleCount = if (append) old.firstPageRoleCount else mergedRoles.size,
                    )
                    )
            )
        }

        is FailedResult -> sessionFlow.update { current ->
            current.copy(
                pageStates = current.pageStates + (
                    key to current.pageStates[key].orEmpty().let { state ->
                        if (append) {
                            // On failure the roles already shown are kept; an append error marks
                            // only the append state and leaves the first-load state untouched.
                            state.copy(appendState = ErrorEvent(response.message))
                        } else {
                            state.copy(firstLoadState = RoleError(response.message))
                        }
                    }
                    )
            )
        }
    }
}

/**
 * With no pending request, keyboard mode only regains focus without showing the keyboard; a
 * pending request is cleared before use, so it acts once even when shouldFocus is false.
 */
private suspend fun CoroutineScope.focusInputBar(
    shouldFocus: Boolean,
    inputMethod: InputMethod,
    requester: FocusRequester,
    keyboard: SoftwareKeyboardController?,
    focusManager: FocusManager,
    focusRequest: MutableState<Boolean>,
) {
    if (!focusRequest.value) {
        if (inputMethod == InputMethod.KEYBOARD) {
            requester.requestFocus()
        }
        return
    }
    focusRequest.value = false
    if (!shouldFocus) return
    when (inputMethod) {
        InputMethod.KEYBOARD -> {
            // Focus and the keyboard are requested 120 ms after the request is consumed.
            delay(120)
            requester.requestFocus()
            keyboard?.show()
        }

        // Voice input drops focus and hides the keyboard instead.
        InputMethod.ASR -> {
            focusManager.clearFocus()
            keyboard?.hide()
        }
    }
}

/**
 * Scrolls at most once: autoScrolled blocks later calls, and a negative roleSectionOffset means
 * there is no section to reach.
 */
private suspend fun CoroutineScope.scrollToRoleSection(
    skipScroll: Boolean,
    items: List<ProfileListItem>,
    viewModel: UserProfileViewModel,
    listState: LazyGridState,
    autoScrolled: MutableState<Boolean>,
) {
    if (skipScroll || items.isEmpty() || viewModel.roleSectionOffset < 0 || autoScrolled.value) {
        return
    }
    val headerCount = items.count { it.type == ItemViewType.TYPE_HEADER }
    val draftCount = items.count { it.type == ItemViewType.TYPE_DRAFT }
    // The role section sits after every header and draft item, e.g. 1 header, 2 drafts and offset
    // 3 give index 6.
    val roleSectionIndex = headerCount + draftCount + viewModel.roleSectionOffset
    // If the target is already on screen, the effect counts as done without any scrolling.
    if (listState.layoutInfo.visibleItemsInfo.any { it.index == roleSectionIndex }) {
        autoScrolled.value = true
        return
    }
    listState.animateScrollToItem(roleSectionIndex)
    // Set only after the animation finishes; if the scroll is cancelled, the flag stays false and
    // a later call tries again.
    autoScrolled.value = true
}
