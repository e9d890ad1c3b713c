/*
 * Shows a comment panel as an overlay that slides up from the bottom, covers 70% of the screen
 * height and can be dragged down to close. CommentOverlay owns the panel's vertical offset, its
 * keyboard and focus state and the close sequence, and passes data and callbacks to
 * CommentPanelContent, which lays out the header, the list (or a loading or error block) and the
 * input bar. Direct drags and leftover list scrolls move the panel only once the list is at its
 * top. A release past 120dp closes the panel through closePanel, which hides the keyboard,
 * animates the panel off screen, then calls onDismiss and any queued action. The view model
 * supplies UI state and focus requests for replies, and receives page context, lifecycle pauses,
 * drafts and report submissions.
 */
package app.comment.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.SystemClock
import android.view.inputmethod.InputMethodManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.account.AccountHelper
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.home.R
import com.callelor.moment.common.R as CommonR
import app.comment.CommentActionTarget
import app.model2.FeedSource
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.LogUtils
import navigation.overlay.Overlay
import app.report.ReportDialog
import app.shadow.commonTopShadow
import kert.AppTheme
import analytics.Analytics as TrackEvent
import app.compose2.MonitorScreenHeight
import app.compose2.debugTestTag
import moment.comment.CommentViewModel
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewModelScope
import app.comment.popup.CommentInputBar
import app.comment.popup.PanelHeader
import com.callelor.moment.home.page.home.comment.data.AuthorInfo
import kotlinx.coroutines.CoroutineScope
import moment.comment.CommentUiState
import moment.comment.DeleteCommentAction

/**
 * Log tag used by every LogUtils call in the close, drag and back paths.
 */
private const val COMMENT_PANEL_LOG = "CommentOverlay"
private const val TAG = "CommentPanel"

/**
 * 视频评论区面板
 * 从屏幕底部滑入，高度为屏幕高度的 70%
 */
@Composable
fun CommentOverlay(
    source: FeedSource,
    storyId: String,
    initialCommentId: String? = null,
    commentViewModel: CommentViewModel,
    authorId: String? = null,
    currentPage: String,
    reqId: String? = null,
    onAvatarClicked: (String) -> Unit,
    onDismiss: () -> Unit,
    onCommentCountChanged: (Int) -> Unit = {},
    navigateToLoginScreen: (String) -> Unit,
    onQuateVikClicked: ((QuateVikItem) -> Unit)? = null,
    showStyleEntry: Boolean = false,
    onExtraAction: (() -> Unit)? = null,
    onSecondaryAction: (() -> Unit)? = null,
) {
    // State snapshot from the view model's flow; each change recomposes the overlay, and the whole
    // state is passed down to CommentPanelContent.
    val uiState by commentViewModel.uiState.collectAsState()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val clipboardManager = LocalClipboardManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val view = LocalView.current
    // Insets controller for this view, remembered per view; it may be null, so every hide call on
    // it is null-safe.
    val insetsController = remember(view) { ViewCompat.getWindowInsetsController(view) }
    // Nearest hosting Activity found by unwrapping the context, or null; used to reach the
    // window's own insets controller when hiding the keyboard.
    val activity = remember(context) { context.findActivity() }
    val inputMethodManager = remember(context) {
        ContextCompat.getSystemService(context, InputMethodManager::class.java)
    }
    // Epoch seconds at first composition; fixed for as long as the panel stays composed and passed
    // to the list as ownerId.
    val openTimestamp = remember { System.currentTimeMillis() / 1000 }
    var showEmojiPanel by remember { mutableStateOf(false) }
    var isInputFocused by remember { mutableStateOf(false) }
    val authorInfo by rememberUpdatedState(uiState.authorInput)
    val focusRequester = remember { FocusRequester() }
    val configuration = LocalConfiguration.current
    // 70% of the configuration's screen height, e.g. 800dp gives a 560dp panel; recomputed only
    // when the configuration changes.
    val panelHeight = remember(configuration) { configuration.screenHeightDp.dp * 0.7f }
    val listState = rememberLazyListState()
    val density = LocalDensity.current
    // Downward offset of the panel in pixels. At 0 the panel is fully open; at panelHeightPx it is
    // fully off screen. Drags snap it, and releases animate it back to 0 or on to panelHeightPx.
    val offsetY = remember { Animatable(0f) }
    // 下拉超过该距离后关闭面板
    val dismissThresholdPx = remember(density) { with(density) { 120.dp.toPx() } }
    val coroutineScope = rememberCoroutineScope()
    // Panel height in pixels, the target of the exit animation, so the panel slides exactly its
    // own height out of view.
    val panelHeightPx = remember(panelHeight, density) { with(density) { panelHeight.toPx() } }
    // Ease-out curve shared by the close animation and every snap-back to 0.
    val easing = remember { CubicBezierEasing(0f, 0f, 0.58f, 1f) }
    // Bottom IME inset, read on each composition; any positive value counts as the keyboard being
    // visible.
    val imeBottom = WindowInsets.ime.asPaddingValues().calculateBottomPadding()
    // Kept in updated state so long-lived lambdas, such as hideKeyboardOnDrag and the focus-event
    // collector, read the current value instead of the one captured when they were created.
    val isImeVisible by rememberUpdatedState(imeBottom > 0.dp)
    var replyToName by remember { mutableStateOf<String?>(null) }
    var scrollToIndex by remember { mutableStateOf<Int?>(null) }
    var isClosing by remember { mutableStateOf(false) }
    // Holds the state object rather than its value, so the collector, which is launched once,
    // still sees a close that starts later.
    val isClosingLatest = rememberUpdatedState(isClosing)
    var isDragging by remember { mutableStateOf(false) }
    // Action to run after the exit animation. A second closePanel call made while closing replaces
    // it only when that call's action is non-null.
    var pendingAction by remember { mutableStateOf<(() -> Unit)?>(null) }
    var reportTarget by remember { mutableStateOf<CommentActionTarget?>(null) }
    // Counter that the keyboard-hiding effect keys on: each increment reruns that effect once. 0
    // means no request yet, so nothing is hidden on the first composition.
    var hideKeyboardRequestId by remember { mutableStateOf(0) }
    // Bumped on each input focus request from the view model. It is reset to 0 whenever the
    // keyboard is hidden on request, the IME closes or the panel starts closing.
    var inputFocusRequestId by remember { mutableStateOf(0) }
    var showAuthorReport by remember { mutableStateOf(false) }

    // 收起键盘并播放退出动画，动画结束后执行 action
    val closePanel: ((() -> Unit)?) -> Unit = { action ->
        LogUtils.d(
            COMMENT_PANEL_LOG,
            "closePanel called: storyId=$storyId, isClosing=$isClosing, action=$action",
        )
        if (isClosing) {
            // Re-entrant call during the exit animation: no second animation starts. A non-null
            // action replaces the queued one and runs when the running animation finishes; a null
            // action keeps whatever is already queued.
            LogUtils.d(COMMENT_PANEL_LOG, "closePanel skipped (already closing): storyId=$storyId")
            if (action != null) {
                pendingAction = action
            }
        } else {
            LogUtils.d(COMMENT_PANEL_LOG, "closePanel executing: storyId=$storyId")
            // Set first, so taps, drags or focus events that arrive during the animation are
            // queued or ignored instead of starting another close.
            isClosing = true
            isDragging = false
            pendingAction = action
            inputFocusRequestId = 0
            // The counter bump also runs the keyboard-hiding effect, which additionally frees the
            // focus requester; it is skipped when no keyboard is showing.
            if (isImeVisible) {
                hideKeyboardRequestId += 1
            }
            // The keyboard is hidden through several channels in turn: the focus manager, the
            // keyboard controller, both insets controllers and the input method manager. Each call
            // is null-safe, so a missing channel is skipped.
            focusManager.clearFocus(true)
            keyboardController?.hide()
            insetsController?.hide(WindowInsetsCompat.Type.ime())
            activity?.window?.let { window ->
                WindowCompat.getInsetsController(window, window.decorView).hide(WindowInsetsCompat.Type.ime())
            }
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
            // The finally block runs even if the animation is cancelled, for example when this
            // scope leaves composition, so onDismiss and the queued action are not lost.
            coroutineScope.launch {
                try {
                    offsetY.animateTo(panelHeightPx, tween(easing = easing))
                } finally {
                    // Order matters here. The overlay is dismissed first, then the queued action
                    // runs, then isClosing is cleared so a later close can start again.
                    onDismiss()
                    pendingAction?.invoke()
                    pendingAction = null
                    isClosing = false
                }
            }
        }
    }

    // Close with no follow-up action. Used by the scrim tap, drag release, fling, the header close
    // button and a submitted author report.
    val handlePanelClose = {
        LogUtils.d(COMMENT_PANEL_LOG, "handlePanelClose called: storyId=$storyId")
        closePanel(null)
    }

    // True only when the first item is shown with no scroll offset. Every panel drag checks this,
    // so the list scrolls back to its top before the panel moves.
    val isListAtTop = {
        listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
    }

    // Kept in updated state so the remembered nested-scroll connection and the drag detector
    // always call the version that reads the current IME flag.
    val hideKeyboardOnDrag = rememberUpdatedState<() -> Unit>({
        if (isImeVisible) {
            hideKeyboardRequestId += 1
            LogUtils.d(COMMENT_PANEL_LOG, "Hide keyboard request enqueued (drag) id=$hideKeyboardRequestId")
        }
    })

    // Recreated only when the threshold or the panel height changes. It lets one gesture scroll
    // the list and then move the panel, or the reverse.
    val nestedScrollConnection = remember(dismissThresholdPx, panelHeightPx) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // 面板已下移时，上滑优先用于收回面板
                if (available.y < 0f && offsetY.value > 0f) {
                    // Only as much upward scroll is taken as the panel has been lowered. With
                    // offset 50px and an 80px upward scroll, 50px is consumed, the panel returns
                    // to 0 and the list gets the remaining 30px.
                    val consumed = available.y.coerceAtLeast(-offsetY.value)
                    // The move is applied by a launched snap with no animation; the returned
                    // Offset tells the list how much of the scroll the panel took.
                    coroutineScope.launch { offsetY.snapTo(offsetY.value + consumed) }
                    return Offset(0f, consumed)
                }
                return Offset.Zero
            }

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                // 列表已到顶部时，继续下拉带动面板下移
                if (available.y > 0f && source == NestedScrollSource.Drag && isListAtTop()) {
                    // Downward drag distance left over by a list at its top moves the panel;
                    // fling-driven scrolls never move it. The whole remainder is consumed, so the
                    // list does not overscroll.
                    isDragging = true
                    hideKeyboardOnDrag.value()
                    // No lower clamp here, unlike the direct drag path, because only positive
                    // amounts reach this line.
                    coroutineScope.launch { offsetY.snapTo(offsetY.value + available.y) }
                    return Offset(0f, available.y)
                }
                return Offset.Zero
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                // When the panel is fully open, the fling goes to the list untouched.
                if (offsetY.value <= 0f) return Velocity.Zero
                isDragging = false
                // Same rule as a drag release: past 120dp the panel closes, otherwise it animates
                // back to 0.
                if (offsetY.value > dismissThresholdPx) {
                    handlePanelClose()
                } else {
                    offsetY.animateTo(0f, tween(easing = easing))
                }
                // Consuming all velocity stops the list from flinging while the panel settles.
                return available
            }
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner. It pushes page context to the view model and marks whether the
    // current user wrote the story (false when authorId is null). It also watches resume and
    // pause.
    DisposableEffect(lifecycleOwner) {
        commentViewModel.currentPage = currentPage
        commentViewModel.reqId = reqId
        commentViewModel.authorId = authorId
        commentViewModel.mutableUiState.update { state ->
            state.copy(isCurrentUserStoryAuthor = authorId != null && authorId == AccountHelper.currentUserId())
        }
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // 仅在首次可见时上报面板打开
                    if (commentViewModel.panelOpenTime <= 0L) {
                        // The open event is reported only while panelOpenTime is 0 or less.
                        // Storing the elapsed realtime before reporting makes later resumes skip
                        // the report.
                        commentViewModel.panelOpenTime = SystemClock.elapsedRealtime()
                        val trackEvent = TrackEvent.create("comment_panel_open")
                        trackEvent.put("group_id", commentViewModel.groupId)
                        trackEvent.put("author_id", commentViewModel.authorId ?: "")
                        trackEvent.put("current_page", commentViewModel.currentPage)
                        // req_id is added only when it is not blank; author_id falls back to an
                        // empty string.
                        commentViewModel.reqId?.takeIf { it.isNotBlank() }?.let { trackEvent.put("req_id", it) }
                        trackEvent.report()
                    }
                }
                Lifecycle.Event.ON_PAUSE -> commentViewModel.onPanelPaused()
                else -> Unit
            }
        }
        // Adding the observer replays lifecycle events up to the current state, so an owner that
        // is already resumed triggers the open report at once.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Leaving composition also counts as a pause. After an earlier ON_PAUSE, onPanelPaused
            // is therefore called a second time.
            commentViewModel.onPanelPaused()
        }
    }

    // Started once, so the callbacks passed here are those from the first composition.
    LaunchedEffect(Unit) {
        commentViewModel.observeEvents(
            onCommentCountChanged = onCommentCountChanged,
            onLoginRequired = navigateToLoginScreen,
        )
    }

    // Back does not run closePanel or its animation; it only asks the view model to hide the
    // panel.
    BackHandler {
        LogUtils.d(COMMENT_PANEL_LOG, "BackHandler triggered: storyId=$storyId")
        commentViewModel.setPanelVisible(false)
    }

    // Keyed on the view model, so a new instance restarts collection. Events are dropped while the
    // panel is closing. Otherwise the reply name and position are stored, the list scrolls to the
    // position if one is given, and the input gets focus. The soft input is shown explicitly when
    // no keyboard is up.
    LaunchedEffect(commentViewModel) {
        // 处理来自 ViewModel 的输入框聚焦请求
        commentViewModel.inputFocusEvents.collect { event ->
            if (isClosingLatest.value) return@collect
            replyToName = event.replyName
            scrollToIndex = event.position
            event.position?.let { position ->
                coroutineScope.launch { listState.animateScrollToItem(position) }
            }
            inputFocusRequestId += 1
            focusRequester.requestFocus()
            if (!isImeVisible) {
                inputMethodManager?.showSoftInput(view, 0)
            }
        }
    }

    // IME visibility from the previous run of the effect below; used only to detect the change
    // from visible to hidden.
    var wasImeVisible by remember { mutableStateOf(false) }
    LaunchedEffect(isImeVisible) {
        // 键盘收起后清除输入焦点
        if (wasImeVisible && !isImeVisible) {
            // Runs only on that change, e.g. when the keyboard is closed by the system, so the
            // input does not keep focus without a keyboard.
            focusManager.clearFocus()
            inputFocusRequestId = 0
        }
        wasImeVisible = isImeVisible
    }

    // Reruns on every change of the counter. Callers request a hide by incrementing it, so two
    // requests in a row both take effect.
    LaunchedEffect(hideKeyboardRequestId) {
        if (hideKeyboardRequestId > 0) {
            focusManager.clearFocus(true)
            // Beyond what closePanel does inline, this path also frees the focus requester.
            focusRequester.freeFocus()
            keyboardController?.hide()
            insetsController?.hide(WindowInsetsCompat.Type.ime())
            activity?.window?.let { window ->
                WindowCompat.getInsetsController(window, window.decorView).hide(WindowInsetsCompat.Type.ime())
            }
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
            inputFocusRequestId = 0
        }
    }

    // Window height in dp, converted from the pixel height that MonitorScreenHeight reports.
    var screenHeight by remember { mutableStateOf(0.dp) }
    MonitorScreenHeight { _, _, _, height ->
        screenHeight = with(density) { height.toDp() }
    }

    // Overlay holds the scrim and the panel, followed by the report dialogs.
    Overlay {
        Box(
            modifier = Modifier
                .debugTestTag("comment_panel_container")
                .fillMaxSize(),
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                // 面板外的遮罩：键盘弹出时点击收起键盘，否则关闭面板
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(if (isImeVisible) AppTheme.colors.scrimStrong else AppTheme.colors.scrim)
                        .pointerInput(isImeVisible) {
                            // The detector restarts whenever isImeVisible changes, because it is
                            // the pointerInput key. With the keyboard up, a scrim tap only hides
                            // the keyboard; otherwise it closes the panel.
                            detectTapGestures {
                                if (isImeVisible) {
                                    hideKeyboardRequestId += 1
                                } else {
                                    handlePanelClose()
                                }
                            }
                        },
                )
                // Bottom-aligned panel, moved down by offsetY inside the offset lambda, so a drag
                // changes its position but not its measured size. Its pointerInput keys on the
                // list's scroll position, so the drag detector restarts each time the list moves.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(panelHeight)
                        .offset { IntOffset(0, offsetY.value.roundToInt()) }
                        .nestedScroll(nestedScrollConnection)
                        .pointerInput(listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset) {
                            // Release follows the same rule as onPreFling: beyond 120dp the panel
                            // closes, otherwise it animates back to 0. A cancelled drag always
                            // animates back.
                            detectVerticalDragGestures(
                                onDragStart = {
                                    isDragging = true
                                    hideKeyboardOnDrag.value()
                                },
                                onDragEnd = {
                                    isDragging = false
                                    if (offsetY.value > dismissThresholdPx) {
                                        handlePanelClose()
                                    } else {
                                        coroutineScope.launch { offsetY.animateTo(0f, tween(easing = easing)) }
                                    }
                                },
                                onDragCancel = {
                                    isDragging = false
                                    coroutineScope.launch { offsetY.animateTo(0f, tween(easing = easing)) }
                                },
                            ) { change, dragAmount ->
                                if (isListAtTop()) {
                                    // Drags move the panel only while the list is at its top. The
                                    // clamp at 0 keeps the panel from rising above the open
                                    // position: offset 30px with a -50px drag lands at 0.
                                    change.consume()
                                    coroutineScope.launch {
                                        offsetY.snapTo((offsetY.value + dragAmount).coerceAtLeast(0f))
                                    }
                                }
                            }
                        },
                ) {
                    // Panel surface with a top shadow, rounded top corners and a background,
                    // hosting the constrained content.
                    ConstraintLayout(
                        modifier = Modifier
                            .fillMaxSize()
                            .commonTopShadow(24.dp)
                            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                            .background(AppTheme.colors.backgroundPrimary),
                    ) {
                        // Every panel state and callback is forwarded. closePanel lets the content
                        // close with a follow-up action; onClose closes without one.
                        CommentPanelContent(
                            storyId = storyId,
                            authorId = authorId,
                            currentPage = currentPage,
                            reqId = reqId,
                            initialCommentId = initialCommentId,
                            commentViewModel = commentViewModel,
                            uiState = uiState,
                            listState = listState,
                            openTimestamp = openTimestamp,
                            authorInfo = authorInfo,
                            focusRequester = focusRequester,
                            focusManager = focusManager,
                            keyboardController = keyboardController,
                            clipboardManager = clipboardManager,
                            coroutineScope = coroutineScope,
                            isImeVisible = isImeVisible,
                            showStyleEntry = showStyleEntry,
                            showEmojiPanel = showEmojiPanel,
                            onShowEmojiPanelChange = { showEmojiPanel = it },
                            isInputFocused = isInputFocused,
                            onInputFocusedChange = { isInputFocused = it },
                            replyToName = replyToName,
                            onReplyToNameChange = { replyToName = it },
                            scrollToIndex = scrollToIndex,
                            onScrollToIndexChange = { scrollToIndex = it },
                            onRequestHideKeyboard = { hideKeyboardRequestId += 1 },
                            onClose = handlePanelClose,
                            closePanel = closePanel,
                            onQuateVikClicked = onQuateVikClicked,
                            onAvatarClicked = onAvatarClicked,
                            onExtraAction = onExtraAction,
                            onSecondaryAction = onSecondaryAction,
                            onReportComment = { reportTarget = it },
                            onReportAuthor = { showAuthorReport = true },
                        )
                    }
                }
            }
        }

        // A comment report dialog is shown only while reportTarget is set; dismissing the dialog
        // clears it.
        reportTarget?.let { target ->
            val comment = target.comment
            val commentId = comment.commentId
            // A comment without an id cannot be reported: the target is cleared at once and no
            // dialog appears.
            if (!commentId.isNullOrBlank()) {
                val reportLevel = if (target.isRoot) "first_level" else "second_level"
                // A reply reports its parent as parentId, or the thread's root when parentId is
                // blank or null; a root comment reports no parent.
                val parentCommentId = if (target.isRoot) {
                    null
                } else {
                    comment.parentId?.takeIf { !it.isBlank() } ?: target.rootId
                }
                val commentAuthorId = comment.user?.userId
                // onReport sends the root id only for replies, together with the report level and
                // the comment author's id captured above.
                ReportDialog(
                    storyId = storyId,
                    commentId = commentId,
                    reportLevel = reportLevel,
                    parentCommentId = parentCommentId,
                    authorId = commentAuthorId,
                    currentPage = currentPage,
                    reqId = reqId,
                    onReport = { item, detail ->
                        commentViewModel.reportComment(
                            commentId,
                            item.reportType,
                            detail,
                            if (target.isRoot) null else target.rootId,
                            reportLevel,
                            commentAuthorId,
                            item.reportDesc,
                        )
                    },
                    onDismiss = { reportTarget = null },
                )
            } else {
                reportTarget = null
            }
        }

        // Author report reuses ReportDialog in user mode; a submitted report also closes the
        // panel.
        if (showAuthorReport) {
            ReportDialog(
                storyId = storyId,
                isUserReport = true,
                authorId = authorId,
                currentPage = currentPage,
                reqId = reqId,
                onReportSubmitted = { handlePanelClose() },
                onDismiss = { showAuthorReport = false },
            )
        }
    }
}

/**
 * The panel's content layer: header, comment list and input bar, stacked in the panel's
 * ConstraintLayout. The list fills the space between the header and the input bar.
 */
@Composable
private fun ConstraintLayoutScope.CommentPanelContent(
    storyId: String,
    authorId: String?,
    currentPage: String,
    reqId: String?,
    initialCommentId: String?,
    commentViewModel: CommentViewModel,
    uiState: CommentUiState,
    listState: LazyListState,
    openTimestamp: Long,
    authorInfo: AuthorInfo?,
    focusRequester: FocusRequester,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    clipboardManager: ClipboardManager,
    coroutineScope: CoroutineScope,
    isImeVisible: Boolean,
    showStyleEntry: Boolean,
    showEmojiPanel: Boolean,
    onShowEmojiPanelChange: (Boolean) -> Unit,
    isInputFocused: Boolean,
    onInputFocusedChange: (Boolean) -> Unit,
    replyToName: String?,
    onReplyToNameChange: (String?) -> Unit,
    scrollToIndex: Int?,
    onScrollToIndexChange: (Int?) -> Unit,
    onRequestHideKeyboard: () -> Unit,
    onClose: () -> Unit,
    closePanel: ((() -> Unit)?) -> Unit,
    onQuateVikClicked: ((QuateVikItem) -> Unit)?,
    onAvatarClicked: (String) -> Unit,
    onExtraAction: (() -> Unit)?,
    onSecondaryAction: (() -> Unit)?,
    onReportComment: (CommentActionTarget) -> Unit,
    onReportAuthor: () -> Unit,
) {
    // Three constraint references: the header is pinned to the top, the input bar to the bottom,
    // and the list is stretched between them.
    val (headerRef, listRef, inputRef) = createRefs()

    // While loading, the header gets no count.
    PanelHeader(
        commentCount = if (uiState.isLoading) null else uiState.totalCount,
        onClose = onClose,
        modifier = Modifier.constrainAs(headerRef) {
            top.linkTo(parent.top)
        },
    )

    // Each comment is reported as viewed once per story while the panel stays composed.
    val seenComments = remember(storyId) { mutableStateSetOf<String>() }
    // Rebuilt when the story or page context changes. It is handed the seenComments set, which is
    // kept across those rebuilds as long as storyId stays the same.
    val onCommentView = remember(storyId, authorId, currentPage, reqId) {
        CommentViewTracker(seenComments, storyId, authorId, currentPage, reqId)
    }
    // Three callbacks on the same view model that differ only in their integer argument. They are
    // remembered per view model, so the list gets stable instances. The login callback receives
    // the source, which defaults to "comment".
    val onExpand = remember(commentViewModel) { CommentCallback(commentViewModel, 2) }
    val onCollapse = remember(commentViewModel) { CommentCallback(commentViewModel, 3) }
    val onRequestLogin = remember(commentViewModel) { CommentCallback(commentViewModel, 4) }

    // List area; the loading, error and list blocks all fill it. Deletion is launched in
    // viewModelScope rather than the panel's scope, so closing the panel does not cancel it.
    Box(
        modifier = Modifier
            .constrainAs(listRef) {
                top.linkTo(headerRef.bottom)
                bottom.linkTo(inputRef.top)
                height = Dimension.fillToConstraints
            }
            .fillMaxWidth(),
    ) {
        // The order of checks picks the block: loading wins over an error, and an error is shown
        // only when there are no comments.
        when {
            uiState.isLoading -> LoadingBlock(modifier = Modifier.fillMaxSize())
            // The error block replaces the list only when there are no comments; a later error
            // leaves loaded comments on screen.
            uiState.errorMessage != null && uiState.comments.isNullOrEmpty() ->
                ErrorBlock(onRetry = { commentViewModel.refresh() }, modifier = Modifier.fillMaxSize())
            else -> CommentList(
                modifier = Modifier
                    .debugTestTag("comment_panel_tableview")
                    .fillMaxSize(),
                items = uiState.comments.orEmpty(),
                displayItems = uiState.displayItems,
                listState = listState,
                isLoading = uiState.isLoadingMore,
                isRefreshing = uiState.isRefreshing,
                hasMore = uiState.hasMoreRoots,
                bottomPadding = 12.dp,
                // true asks for a refresh from the top, false for the next page.
                onLoadMore = { refresh -> if (refresh) commentViewModel.refresh() else commentViewModel.loadMore() },
                onExpand = onExpand,
                onCollapse = onCollapse,
                onReplyAction = { action -> commentViewModel.prepareReply(action) },
                onLikeAction = { action -> commentViewModel.handleLikeAction(action) },
                onDelete = { commentId, rootId ->
                    commentViewModel.viewModelScope.launch { DeleteCommentAction(commentViewModel, commentId, rootId)() }
                },
                onReport = onReportComment,
                storyId = storyId,
                userId = AccountHelper.currentUserId(),
                currentPage = currentPage,
                authorId = authorId,
                onRequestLogin = { source -> onRequestLogin(source ?: "comment") },
                onCommentView = { commentId, parentId, type -> onCommentView(commentId, parentId, type) },
                ownerId = openTimestamp,
                onAvatarClick = onAvatarClicked,
                reqId = reqId,
                onCopyProjectInfo = {
                    // Copies only when the author's style has an id; otherwise the tap does
                    // nothing.
                    authorInfo?.styleInfo?.style_id?.let { clipboardManager.setText(AnnotatedString(it)) }
                },
            )
        }
    }

    // Input bar pinned to the bottom with imePadding, so it rises above the keyboard and the list
    // shrinks to fit. Its starting text is the view model's draft, and each edit is saved back as
    // the draft.
    CommentInputBar(
        modifier = Modifier
            .constrainAs(inputRef) {
                bottom.linkTo(parent.bottom)
            }
            .imePadding(),
        focusRequester = focusRequester,
        inputState = uiState.inputState,
        isSubmitting = uiState.isSending,
        isDark = AppTheme.colors.isDark,
        storyId = storyId,
        groupId = commentViewModel.groupId,
        currentPage = currentPage,
        authorId = authorId,
        onSend = { text -> commentViewModel.submitComment(text) },
        onRequireLogin = { action, source -> commentViewModel.requestLogin(action, source) },
        initialText = commentViewModel.draftText,
        onTextChanged = { text -> commentViewModel.setDraft(text) },
        showMakeSame = showStyleEntry,
        onMakeSame = onExtraAction,
        onMakeSameFallback = onSecondaryAction,
    )
}

/**
 * Skeleton placeholder of six rows. Each row has an avatar circle and two bars: the first at 60%
 * width in the skeleton colour, the second full width in the lighter one.
 */
@Composable
internal fun LoadingBlock(modifier: Modifier = Modifier) {
    val colors = AppTheme.colors
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp, vertical = 24.dp),
    ) {
        // Fixed count; the loop does not depend on how many comments will load.
        repeat(6) { index ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(colors.skeleton),
                )
                Spacer(modifier = Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.6f)
                            .height(12.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(colors.skeleton),
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(12.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(colors.skeletonLight),
                    )
                }
            }
            // Gap only between rows, none after the sixth row (index 5).
            if (index != 5) {
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}

/**
 * Full-area failure state with an icon, a title, a hint and a retry button that calls onRetry; the
 * panel wires onRetry to refresh.
 */
@Composable
internal fun ErrorBlock(
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = AppTheme.colors
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Box(
            modifier = Modifier
                .size(72.dp)
                .clip(CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.home_icon_wlan),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                tint = colors.textSecondary,
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = stringResource(id = CommonR.string.common_load_failed),
            color = colors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(id = CommonR.string.common_check_network_retry),
            color = colors.textSecondary,
            fontSize = 14.sp,
        )
        Spacer(modifier = Modifier.height(20.dp))
        // The button fill uses the primary text colour, so it stays in contrast with the panel
        // background in both themes.
        Button(
            onClick = onRetry,
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = colors.textPrimary,
            ),
            contentPadding = PaddingValues(horizontal = 32.dp, vertical = 12.dp),
        ) {
            Text(
                text = stringResource(id = CommonR.string.common_retry),
            )
        }
    }
}

/**
 * Walks the chain of wrappers through baseContext until it finds an Activity. Returns null when
 * the chain ends at a context that is not a wrapper.
 */
private fun android.content.Context.findActivity(): android.app.Activity? {
    var context = this
    // Activity is itself a ContextWrapper, so it is checked inside the loop before unwrapping
    // further.
    while (context is android.content.ContextWrapper) {
        if (context is android.app.Activity) return context
        context = context.baseContext
    }
    return null
}
