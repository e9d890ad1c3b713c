/*
 * Lays out a comment panel as four constrained regions inside a ConstraintLayout: a header, the
 * comment list, an optional tap-capture overlay and an input bar pinned to the bottom. Everything
 * is driven by one CommentUiState snapshot plus several MutableState flags owned by the caller.
 * List and input actions go to CommentViewModel. Style actions only flip styleConfirmVisible or
 * styleDetailVisible, and the matching dialog appears only when the selected author carries style
 * info. Exposure reports for comment cells and replies share one remembered id set, so each id is
 * reported at most once per mainText.
 */
package app.comment.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.home.page.home.comment.data.AuthorInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.dispatch3.StyleConfirmDialog
import app.dispatch3.CustomStyleDetailDialog
import app.comment.popup.CommentInputBar
import app.comment.popup.PanelHeader
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import moment.comment.CommentViewModel

// =======================================================================================
// 内容层
// =======================================================================================

@Composable
internal fun ConstraintLayoutScope.CommentOverlayContent(
    commentState: State<CommentUiState>,
    listState: LazyListState,
    overlayVisible: State<Boolean>,
    selectedAuthor: State<AuthorInfo?>,
    viewModel: CommentViewModel,
    focusRequester: FocusRequester,
    clipboardManager: ClipboardManager,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    expandedCommentId: MutableState<String?>,
    replySheetVisible: MutableState<Boolean>,
    scrollTargetId: MutableState<String?>,
    scrollTargetOffset: MutableState<Int>,
    inputActive: MutableState<Boolean>,
    styleConfirmVisible: MutableState<Boolean>,
    styleDetailVisible: MutableState<Boolean>,
    onClose: () -> Unit,
    onUserClick: (AuthorInfo) -> Unit,
    onLoginRequired: () -> Unit,
    onSendDone: () -> Unit,
    mainText: String,
    contentId: String?,
    hint: String,
    shareText: String?,
    pageSource: String,
    highlightCommentId: Long,
    sendEnabled: Boolean,
    onSelectStyleRequest: (QuateVikItem) -> Unit,
    onStyleApplied: (QuateVikItem) -> Unit,
) {
    // ── 4 区容器 ConstraintLayout ────────────────────────────
    // captureRef 是输入激活时盖在面板上的点击覆盖层。
    val (topRef, bottomRef, captureRef, inputRef) = createRefs()

    // The state is read once into cs, so every branch below renders from the same snapshot during
    // a recomposition.
    val cs = commentState.value

    // ── Top: 面板标题 ─────────────────────────────────────────────────────────
    val topElements = when {
        // PanelHeader gets null while loading and cs.rootCommentId otherwise.
        cs.isLoading -> null
        else -> cs.rootCommentId
    }
    PanelHeader(
        replyCount = topElements,
        onClose = onClose,
        modifier = Modifier.constrainAs(topRef) {
            top.linkTo(parent.top)
        },
    )

    // ── Bottom: 评论列表 ─────────────────────────────────────────────────────
    Box(
        modifier = Modifier
            .constrainAs(bottomRef) {
                // The list is constrained between the header's bottom and the input bar's top, so
                // it fills whatever height remains when either of them changes size.
                top.linkTo(topRef.bottom)
                bottom.linkTo(inputRef.top)
                height = Dimension.fillToConstraints
            }
            .fillMaxWidth(),
    ) {
        // Loading takes precedence over errors, and an error only replaces the list when there are
        // no items to show; with cached items and an error, the list still renders.
        when {
            cs.isLoading -> LoadingBlock(modifier = Modifier.fillMaxSize())
            cs.error != null && cs.items.isNullOrEmpty() ->
                ErrorBlock(onRetry = viewModel::retry, modifier = Modifier.fillMaxSize())
            else -> {
                // 已上报的评论 id，同一帖子内只上报一次
                val deepHandler = remember(mainText) { mutableStateSetOf<String>() }
                // Both this lambda and cellExposure add to the same deepHandler set, so an id
                // reported through one path is never reported again through the other until
                // mainText changes and the set is recreated.
                val replyHandler = remember(mainText, shareText) {
                    { id: String ->
                        if (deepHandler.add(id)) CommentTracker.reportExposure(mainText, shareText, id)
                    }
                }
                // If the add returns false, the id was already in the set and no report is sent;
                // the position and isReply values of repeat calls are dropped.
                val cellExposure = remember(mainText, contentId, hint, shareText) {
                    { id: String, position: Int, isReply: Boolean ->
                        if (deepHandler.add(id)) {
                            CommentTracker.reportCellExposure(mainText, contentId, hint, shareText, id, position, isReply)
                        }
                    }
                }
                // A null item list is treated as empty, so CommentList always receives a non-null
                // list.
                val listCache = cs.items ?: emptyList()
                // Remembering the lambda keyed on viewModel keeps the same function instance
                // across recompositions.
                val listCache1 = remember(viewModel) { { it: String -> viewModel.select(it) } }
                // The arguments are positional, so their order must exactly match CommentList's
                // parameter order; swapping two lambdas of the same shape would still compile but
                // would wire the wrong actions.
                CommentList(
                    Modifier
                        .debugTestTag("comment_panel_tableview")
                        .fillMaxSize(),
                    listCache,
                    cs.replyItems,
                    listState,
                    cs.isLoadingMore,
                    cs.hasMore,
                    cs.isLoadMoreError,
                    12.dp,
                    { viewModel.like(it) },
                    { viewModel.share(it) },
                    { viewModel.report(it) },
                    { viewModel.delete(it) },
                    listCache1,
                    { id, text -> viewModel.reply(id, text) },
                    { expandedCommentId.value = it },
                    mainText,
                    contentId,
                    hint,
                    shareText,
                    { viewModel.openProfile(it) },
                    cellExposure,
                    highlightCommentId,
                    { author: AuthorInfo -> onUserClick(author) },
                    { selectedAuthor.value?.let(onUserClick) },
                    {
                        // Choosing the dialog: a style with a creatorNickname opens the detail
                        // dialog, while a style without one, or a missing style, opens the confirm
                        // dialog.
                        val style = selectedAuthor.value?.styleInfo
                        if (style?.creatorNickname != null) {
                            styleDetailVisible.value = true
                        } else {
                            styleConfirmVisible.value = true
                        }
                    },
                    {
                        // Copies the selected author's style_id to the clipboard; when there is no
                        // author, style info or id, nothing is copied.
                        selectedAuthor.value?.styleInfo?.style_id?.let {
                            clipboardManager.setText(AnnotatedString(it))
                        }
                    },
                    { viewModel.loadMore(mainText, pageSource) },
                    { replySheetVisible.value = false },
                    viewModel.isHighlighting,
                    viewModel.highlightIndex,
                    { id, page -> viewModel.loadReplies(id, page) },
                    { commentId: String, index: Int, offset: Int ->
                        scrollTargetId.value = commentId
                        // The target id and offset are stored before the scroll starts, so they
                        // are already set while the list animates to the index.
                        scrollTargetOffset.value = offset
                        // animateScrollToItem is a suspend function, so it runs in the caller's
                        // coroutineScope, and the index refers to a position in listState's list.
                        coroutineScope.launch { listState.animateScrollToItem(index) }
                    },
                    null,
                    cs.isReplyExpanded,
                    cs.replyPages,
                    { id -> viewModel.top(id, mainText, shareText) },
                    replyHandler,
                )
            }
        }
    }

    // ── 浮层：style 确认弹窗 ────────────────────────────────────────────────────────
    val confirmStyle = selectedAuthor.value?.styleInfo
    // The flag alone is not enough: if the selected author or their style info becomes null, the
    // dialog stops showing even though styleConfirmVisible stays true.
    if (styleConfirmVisible.value && confirmStyle != null) {
        // On confirm, the request callback runs first, then the dialog is hidden, then
        // onStyleApplied runs with the same style object.
        StyleConfirmDialog(
            iconUrl = confirmStyle.style_icon,
            name    = confirmStyle.style_show_name,
            authorId = confirmStyle.style_id,
            onCancel = { styleConfirmVisible.value = false },
            onConfirm = {
                onSelectStyleRequest(confirmStyle)
                styleConfirmVisible.value = false
                onStyleApplied(confirmStyle)
            },
        )
    }

    // ── 浮层：style 自定义弹窗 ──────────────────────────────────────────────────────
    val detailStyle = selectedAuthor.value?.styleInfo
    // Unlike the confirm dialog, this one requires a style_id as well as style info.
    if (styleDetailVisible.value && detailStyle?.style_id != null) {
        val styleId = detailStyle.style_id
        if (styleId != null) {
            val creatorName = detailStyle.creatorNickname
            // Null contentId and shareText are passed as empty strings, and mainText is passed as
            // the postId.
            CustomStyleDetailDialog(
                styleId = styleId,
                creatorName = creatorName,
                postId = mainText,
                contentId = contentId ?: "",
                userId = shareText ?: "",
                onDismiss = { styleDetailVisible.value = false },
                onConfirmSelect = {
                    onSelectStyleRequest(detailStyle)
                    styleDetailVisible.value = false
                    onStyleApplied(detailStyle)
                },
            )
        }
    }

    // ── Capture（点击覆盖层）──────────────────────────────────────────────────
    if (overlayVisible.value) {
        // The capture box is composed only while overlayVisible is true and stretches from the
        // parent's top to its bottom; tapping it sets inputActive to false.
        Box(
            modifier = Modifier
                .constrainAs(captureRef) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    height = Dimension.fillToConstraints
                }
                .fillMaxWidth()
                .background(AppTheme.colors.overlay)
                .debounceClick { inputActive.value = false },
        )
    }

    // ── Input（ConstraintLayout 最后一区，跟随键盘）──────────────────────────
    CommentInputBar(
        modifier         = Modifier
            .constrainAs(inputRef) {
                // Only the bottom edge is constrained here; imePadding lifts the bar above the
                // keyboard, and since the list is linked to inputRef's top, the list shrinks with
                // it.
                bottom.linkTo(parent.bottom)
            }
            .imePadding(),
        focusRequester   = focusRequester,
        state            = cs.inputState,
        focused          = cs.focused,
        overlayVisible   = overlayVisible.value,
        mainText         = mainText,
        subtitle         = contentId,
        hint             = hint,
        extra            = shareText,
        onFocusChanged   = { focused ->
            viewModel.setInputFocused(focused)
            if (!focused) {
                // Losing focus clears Compose focus and hides the keyboard; keyboardController may
                // be null, in which case only the focus is cleared.
                focusManager.clearFocus()
                keyboardController?.hide()
            }
        },
        onSend           = { text, replyTo -> viewModel.send(text, replyTo) },
        draft              = viewModel.draftText,
        onDraftChanged     = { viewModel.setDraft(it) },
        sendEnabled        = sendEnabled,
        onLoginRequired    = onLoginRequired,
        onSendDone         = onSendDone,
    )
}
