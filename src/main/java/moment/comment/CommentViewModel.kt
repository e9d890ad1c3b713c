/*
 * Keeps the comment panel of one story. Root comments, the replies loaded under each root, the
 * paging cursors and the counts live in plain mutable collections, and each change ends in
 * rebuildUiState, which publishes them as a new CommentUiState. Root pages come in through
 * initialize, refresh and loadMore, which lead to loadRootPage and then applyRootPage. Likes and
 * new comments are written into the lists at once, as optimistic or pending entries, before their
 * actions are launched in viewModelScope. One-off effects, input focus requests and login requests
 * go out through buffered shared flows, and observeEvents must be collected for count changes and
 * login requests to reach the panel.
 */
package moment.comment

import analytics.AppLogEventBuilder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountHelper
import app.comment.CommentInitParam
import app.comment.CommentRepository
import app.comment.action.CommentAction
import app.navigation2.NavigatorDispatcher
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.page.home.comment.data.AuthorInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lacp.LogUtils
import msg.CommentDto
import msg.CommentPage
import msg.CommentUser
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.UUID

/**
 * Request from the view model to focus the comment input: the nickname being replied to (null for
 * a primary comment) and the list position to bring into view.
 */
data class CommentInputFocusEvent(val replyName: String?, val position: Int?)

/**
 * Where a comment stands in the local lists: first_level for a root comment, second_level for a
 * reply, with the comment author's id.
 */
data class ResolvedCommentLevel(val commentType: String, val authorId: String?)

/**
 * Comment panel of one story or item. Root comments, their loaded replies and the paging cursors
 * are kept here; every change ends in [rebuildUiState], which publishes a new [CommentUiState].
 */
class CommentViewModel(
    val storyId: String,
    val itemType: Int,
    val groupId: String,
) : ViewModel(), KoinComponent {

    val commentRepository = CommentRepository()
    /**
     * Resolved from Koin on first access, through the KoinComponent interface.
     */
    val navigationDispatcher: NavigatorDispatcher by inject()

    /**
     * This is the only state holder. uiState, uiStateFlow and mutableUiState all expose this same
     * flow, and the last two can write to it.
     */
    val _uiState = MutableStateFlow(CommentUiState())
    val uiState: StateFlow<CommentUiState> = _uiState.asStateFlow()
    val uiStateFlow: MutableStateFlow<CommentUiState> get() = _uiState
    val mutableUiState: MutableStateFlow<CommentUiState> get() = _uiState

    /**
     * Effects are sent with tryEmit. The 16 extra buffer slots let a slow collector fall behind
     * without losing effects. With no subscriber, an emitted effect is simply dropped, because
     * there is no replay.
     */
    val _events = MutableSharedFlow<CommentEffect>(extraBufferCapacity = 16)
    val events: MutableSharedFlow<CommentEffect> get() = _events
    val eventFlow: SharedFlow<CommentEffect> = _events.asSharedFlow()

    /**
     * Has eight buffer slots and no replay, so a focus request sent while nothing collects is
     * lost.
     */
    private val _inputFocusEvents = MutableSharedFlow<CommentInputFocusEvent>(extraBufferCapacity = 8)
    val inputFocusEvents: SharedFlow<CommentInputFocusEvent> = _inputFocusEvents.asSharedFlow()

    /**
     * Sources reach onLoginRequired only while observeEvents is collecting this flow.
     */
    private val loginRequests = MutableSharedFlow<String>(extraBufferCapacity = 8)

    /** The item the comments belong to; the same id the view model was created for. */
    val itemId: String? get() = storyId

    /**
     * Roots in display order. Confirmed roots are followed by pending local ones that
     * submitComment put at the front. A pending root carries localCommentId and may have no
     * commentId.
     */
    val rootComments: MutableList<CommentDto> = mutableListOf()
    /**
     * Keyed by root commentId. Holds the replies that came inline with the root page, plus pending
     * or confirmed replies that were added locally.
     */
    val repliesMap: MutableMap<String, MutableList<CommentDto>> = mutableMapOf()
    /**
     * The offset for fetching more replies of a root, or null when all of them are loaded. For
     * example, replyCount 12 with 3 inline replies gives 3; replyCount 3 with 3 inline replies
     * gives null.
     */
    val replyNextCursorMap: MutableMap<String, Int?> = mutableMapOf()
    val replyDesiredCountMap: MutableMap<String, Int> = mutableMapOf()
    /**
     * Replies shown under each root. A missing entry means defaultSubCommentExpandCount(), and
     * rebuildUiState caps the value at the number of replies loaded.
     */
    val replyExpandedCountMap: MutableMap<String, Int> = mutableMapOf()
    /**
     * Roots whose reply fetch is in flight. rebuildUiState reports them as isLoadingMoreReplies.
     */
    val loadingReplies: MutableSet<String> = mutableSetOf()
    /**
     * A root is hidden when either its commentId or its localCommentId is in this set. A reply is
     * hidden only by its commentId.
     */
    val hiddenCommentIds: MutableSet<String> = mutableSetOf()

    /**
     * Overwritten by the server total on each applied page, and moved by one or more for local
     * adds and deletions in between.
     */
    var totalCommentCount: Long = 0L
    val totalCount: Long get() = totalCommentCount

    /**
     * The story author's user id. It is taken from the first isAuthor comment with a user id and
     * is never cleared by a refresh. It feeds isCurrentUserStoryAuthor and the author_id of log
     * events.
     */
    var authorId: String? = null
    /**
     * Sent as current_page in the report and close events.
     */
    var currentPage: String = ""
    /**
     * Added to the close event only when it is not blank.
     */
    var reqId: String? = null
    val requestId: String? get() = reqId

    /** Elapsed-realtime of the panel_open report; 0 while the panel is not shown. */
    var panelOpenTime: Long = 0L

    var draftText: String = ""
    /**
     * An outside gate set by the panel. loadMore needs both this flag and hasMoreRoots.
     */
    var canLoadMore: Boolean = true
    var page: Int = 0
    var replyPageSize: Int = DEFAULT_REPLY_PAGE_SIZE

    /** Comment the panel was opened for; it is highlighted and asked of the server first. */
    var highlightCommentId: String? = null
    /**
     * Cursor returned by the last applied page. Only loadMore uses it, because a reset always
     * starts from 0.
     */
    private var rootNextCursor: Int = 0
    /**
     * Stops overlapping root loads. A refresh requested while loadMore is fetching is dropped, not
     * queued.
     */
    private var isLoadingRoots = false

    fun setDraft(text: String) {
        draftText = text
    }

    fun setPanelVisible(visible: Boolean) {
        _uiState.update { it.copy(showOverlay = visible) }
    }

    /**
     * Sets up the panel for [param]: a preloaded page is shown at once, otherwise the first page is
     * fetched. [onResult] receives the page shown, or null when loading failed.
     */
    fun initialize(param: CommentInitParam, onResult: (Any?) -> Unit) {
        // Set before any load, so the first fetch asks for this comment and rebuildUiState can
        // mark it.
        highlightCommentId = param.commentId
        // The author block from the param shows right away. A page response that carries
        // authorInput replaces it later.
        param.authorInput?.let { info -> _uiState.update { it.copy(authorInput = info) } }
        val preloaded = param.preloadedCommentPage
        // With a preloaded page, onResult runs before initialize returns. Otherwise it runs after
        // the fetch, with null on failure or when a load was already running.
        if (preloaded != null) {
            applyRootPage(preloaded, reset = true)
            onResult(preloaded)
        } else {
            viewModelScope.launch { onResult(loadRootPage(reset = true)) }
        }
    }

    /** Loads the first page again, dropping what was loaded before. */
    fun refresh() {
        // Does nothing if a root load is already in flight, because loadRootPage returns early.
        viewModelScope.launch { loadRootPage(reset = true) }
    }

    fun loadMore() {
        if (!canLoadMore || !_uiState.value.hasMoreRoots) return
        viewModelScope.launch { loadRootPage(reset = false) }
    }

    fun updateCanLoadMore(value: Boolean) {
        // Turning the gate on tries to load the next page at once.
        canLoadMore = value
        if (value) loadMore()
    }

    private suspend fun loadRootPage(reset: Boolean): CommentPage? {
        // Returns null without touching any state. To the caller this looks the same as a failed
        // load.
        if (isLoadingRoots) return null
        // Set before the suspending fetch, so that a call made while this one waits stops at the
        // check above.
        isLoadingRoots = true
        // A reset shows the refresh indicator and paging shows the load-more indicator. Both are
        // cleared further down, whatever the outcome.
        _uiState.update { if (reset) it.copy(isRefreshing = true) else it.copy(isLoadingMore = true) }
        val cursor = if (reset) 0 else rootNextCursor
        // runCatching turns any exception thrown by the fetch into null, which then takes the
        // failure branch below.
        val page = runCatching {
            withContext(Dispatchers.IO) {
                // highlightCommentId is sent with every page request, not only with the first one.
                commentRepository.fetchComments(itemType, storyId, null, cursor, ROOT_PAGE_SIZE, highlightCommentId)
            }
        }.getOrNull()?.let { response ->
            if (response.isSuccess) {
                response.data?.authorInput?.let { info -> _uiState.update { it.copy(authorInput = info) } }
                CommentRepository.toCommentPage(response)
            } else {
                // A response the server rejects shows its message as a toast (empty text if there
                // is none), and the failure branch below also sets errorMessage.
                _events.tryEmit(CommentEffect.ShowToast(response.msg.orEmpty()))
                null
            }
        }
        // Cleared before the page is applied, so a loadMore started from a UI callback during the
        // rebuild is not blocked.
        isLoadingRoots = false
        if (page != null) {
            // applyRootPage already rebuilds the lists, so this update only clears the loading
            // flags and the error.
            applyRootPage(page, reset)
            _uiState.update { it.copy(isLoading = false, isRefreshing = false, isLoadingMore = false, errorMessage = null) }
        } else {
            // Every failure, thrown or rejected, sets the same generic text. The lists already
            // loaded stay as they are.
            val message = StringResources.getString(StringResIds.common_load_failed)
            _uiState.update { it.copy(isLoading = false, isRefreshing = false, isLoadingMore = false, errorMessage = message) }
        }
        return page
    }

    private fun applyRootPage(page: CommentPage, reset: Boolean) {
        // A reset clears the lists and every per-root map, pending roots included.
        // hiddenCommentIds and authorId are kept.
        if (reset) {
            rootComments.clear()
            repliesMap.clear()
            replyNextCursorMap.clear()
            replyDesiredCountMap.clear()
            replyExpandedCountMap.clear()
            loadingReplies.clear()
        }
        // A root without commentId is skipped, since every per-root map is keyed by it.
        page.comments.forEach { root ->
            val rootId = root.commentId ?: return@forEach
            // A root already held (a pending one confirmed, or a repeat across pages) is replaced.
            val index = rootComments.indexOfFirst { it.commentId == rootId }
            // Replacing keeps the root's position, so a root found again keeps its place in the
            // list.
            if (index >= 0) rootComments[index] = root else rootComments += root
            // The inline replies of the page replace any replies loaded earlier for this root.
            val replies = root.replies.orEmpty().toMutableList()
            repliesMap[rootId] = replies
            replyNextCursorMap[rootId] = if (root.replyCount > replies.size) replies.size else null
            // Checks the root first and then its replies. Once an id is found, later pages do not
            // change it.
            if (authorId == null) {
                (listOf(root) + replies).firstOrNull { it.isAuthor && it.user?.userId != null }
                    ?.let { authorId = it.user?.userId }
            }
        }
        // The server total replaces any local adjustment made since the last page.
        totalCommentCount = page.total
        rootNextCursor = page.nextCursor
        this.page++
        _uiState.update { it.copy(hasMoreRoots = page.hasNext) }
        // hasMoreRoots is written first, so the state published by the rebuild already carries it.
        rebuildUiState()
    }

    /** Publishes the current lists as a new [CommentUiState]. */
    fun rebuildUiState() {
        val items = rootComments
            .filter { root -> root.commentId !in hiddenCommentIds && root.localCommentId !in hiddenCommentIds }
            .map { root ->
                val rootId = root.commentId ?: root.localCommentId.orEmpty()
                val replies = repliesMap[rootId].orEmpty().filter { it.commentId !in hiddenCommentIds }
                // Example: with the default of 1 and 4 replies loaded, 1 is shown. A stored 6 with
                // 4 replies loaded shows all 4.
                val expanded = (replyExpandedCountMap[rootId] ?: defaultSubCommentExpandCount())
                    .coerceAtMost(replies.size)
                // Only a reply loaded under this root can be marked. The result is null when the
                // highlighted comment is elsewhere or is a root.
                val highlightedReplyId = replies.firstOrNull { it.commentId == highlightCommentId }?.commentId
                CommentItem(
                    comment = root,
                    replies = replies,
                    expandedCount = expanded,
                    hasMoreReplies = expanded < replies.size || replyNextCursorMap[rootId] != null,
                    isLoadingMoreReplies = rootId in loadingReplies,
                    highlight = highlightCommentId != null && rootId == highlightCommentId,
                    highlightedReplyId = highlightedReplyId,
                )
            }
        // The author block is read from the state inside the update, so it stays in step with
        // setAuthorInput and the page responses.
        _uiState.update { state ->
            val display = buildList {
                // The author block, when set, is always the first display item. This shifts the
                // comment positions used by prepareReply by one.
                state.authorInput?.let { add(CommentEvent.AuthorInput(it)) }
                items.forEach { item ->
                    val isCopyStory = item.comment.content.orEmpty().any { it.copyStoryInfo != null }
                    add(if (isCopyStory) CommentEvent.CopyStory(item) else CommentEvent.Comment(item))
                }
            }
            // totalCount here is what observeEvents watches to report count changes.
            state.copy(
                comments = items,
                displayItems = display,
                totalCount = totalCommentCount,
                isCurrentUserStoryAuthor = authorId != null && authorId == AccountHelper.currentUserId(),
            )
        }
    }

    /** Removes a comment after it was deleted or reported; a root takes its replies with it. */
    fun applyCommentDeletion(commentId: String, rootId: String?, showDeleteToast: Boolean = false) {
        // A comment is treated as a root when rootId is null or empty, equals the comment's own
        // id, or matches a loaded root. Otherwise it is removed from the replies of rootId.
        val rootIndex = rootComments.indexOfFirst { it.commentId == commentId }
        if (rootId.isNullOrEmpty() || rootId == commentId || rootIndex >= 0) {
            if (rootIndex >= 0) {
                val root = rootComments.removeAt(rootIndex)
                val loadedReplies = repliesMap.remove(commentId)?.size ?: 0
                // Takes away the root plus the larger of its reply count and its loaded replies.
                // For example, replyCount 5 with 7 loaded removes 8, and replyCount 10 with 2
                // loaded removes 11.
                totalCommentCount -= 1 + maxOf(root.replyCount, loadedReplies)
            }
            // The per-root maps are cleared by id even when no loaded root matched.
            replyNextCursorMap.remove(commentId)
            replyDesiredCountMap.remove(commentId)
            replyExpandedCountMap.remove(commentId)
        } else {
            val replies = repliesMap[rootId]
            // The total drops by one only when something was removed, even if several entries
            // shared the id.
            if (replies != null && replies.removeAll { it.commentId == commentId }) {
                totalCommentCount -= 1
                val parentIndex = rootComments.indexOfFirst { it.commentId == rootId }
                if (parentIndex >= 0) {
                    val parent = rootComments[parentIndex]
                    rootComments[parentIndex] = parent.copy(replyCount = (parent.replyCount - 1).coerceAtLeast(0))
                }
                // Keeps the expanded count within the replies that are left. For example, 3 shown
                // with 2 remaining becomes 2.
                replyExpandedCountMap[rootId]?.let { replyExpandedCountMap[rootId] = it.coerceAtMost(replies.size) }
            }
        }
        // Clamps the total, since local counts can be lower than the server's number of replies.
        totalCommentCount = totalCommentCount.coerceAtLeast(0L)
        rebuildUiState()
        // The toast is sent after the lists are rebuilt, so the comment is already gone when it
        // appears.
        if (showDeleteToast) {
            _events.tryEmit(CommentEffect.ShowToast(StringResources.getString(StringResIds.common_delete_success)))
        }
    }

    /** Writes a like result into the root list, or into the replies of [parentId]. */
    fun applyLikeResult(commentId: String, parentId: String?, likeCount: Int?, isLiked: Boolean) {
        val update: (CommentDto) -> CommentDto = { comment ->
            val count = likeCount ?: when {
                comment.isLiked == isLiked -> comment.likeCount
                isLiked -> comment.likeCount + 1
                else -> (comment.likeCount - 1).coerceAtLeast(0)
            }
            comment.copy(isLiked = isLiked, likeCount = count)
        }
        // Roots are searched first. A reply is updated only if no root has the same id.
        val rootIndex = rootComments.indexOfFirst { it.commentId == commentId }
        if (rootIndex >= 0) {
            rootComments[rootIndex] = update(rootComments[rootIndex])
        } else {
            // With parentId, only that root's replies are searched, and nothing changes if they
            // are not loaded. Without it, every reply list is searched and each match is updated.
            val lists = if (parentId != null) listOfNotNull(repliesMap[parentId]) else repliesMap.values.toList()
            lists.forEach { replies ->
                val index = replies.indexOfFirst { it.commentId == commentId }
                if (index >= 0) replies[index] = update(replies[index])
            }
        }
        rebuildUiState()
    }

    fun handleLikeAction(action: CommentAction.LikeAction) {
        // A logged-out user gets a login request only. The like is not shown and not sent.
        if (!AccountHelper.isLoggedIn()) {
            requestLogin(action, LOGIN_SOURCE_LIKE)
            return
        }
        // Shown at once; the server's answer then overwrites it.
        applyLikeResult(action.commentId, action.rootId, null, action.like)
        // Launched after the local update, so the UI changes before any request is made. The
        // coroutine ends with viewModelScope.
        viewModelScope.launch { LikeCommentAction(action.commentId, action.like, action.rootId) }
    }

    fun prepareReply(action: CommentAction.ReplayAction) {
        if (!AccountHelper.isLoggedIn()) {
            requestLogin(action, LOGIN_SOURCE_REPLY)
            return
        }
        // A null nickname focuses the input with no reply name.
        val nickname = action.replyToUser?.nickname
        _uiState.update {
            it.copy(
                inputState = CommentInputState(
                    mode = CommentKind.REPLY,
                    rootId = action.rootId,
                    parentId = action.parentId,
                    replyToUserId = action.replyToUser?.userId,
                    replyToNickname = nickname,
                    entrance = action.entrance,
                )
            )
        }
        // The index is taken in displayItems, so it already counts the author block. It is null
        // when the root is not shown.
        val position = _uiState.value.displayItems.indexOfFirst { item ->
            val comment = when (item) {
                is CommentEvent.Comment -> item.item.comment
                is CommentEvent.CopyStory -> item.item.comment
                is CommentEvent.AuthorInput -> null
            }
            comment?.commentId == action.rootId
        }.takeIf { it >= 0 }
        // Both signals go out. Each one is lost if its buffer is full or nobody collects.
        _inputFocusEvents.tryEmit(CommentInputFocusEvent(nickname, position))
        _events.tryEmit(FocusInput)
    }

    fun clearReplyTarget() {
        // Resets to the default input state, which submitComment also does after sending.
        _uiState.update { it.copy(inputState = CommentInputState()) }
    }

    /**
     * Asks the panel to open the login screen for [source]; [action] is what the user tried.
     */
    fun requestLogin(action: CommentAction?, source: String) {
        // The action is only logged. It is not kept or retried after login.
        LogUtils.info(TAG, "login required: source=$source, action=$action")
        loginRequests.tryEmit(source)
    }

    /**
     * Runs until cancelled: hands count changes and login requests to the panel.
     */
    suspend fun observeEvents(onCommentCountChanged: (Int) -> Unit, onLoginRequired: (String) -> Unit) {
        // coroutineScope returns only when all three children finish. The collectors never
        // complete, so this runs until the caller is cancelled, and a failure in any child cancels
        // the others.
        coroutineScope {
            launch {
                // The current total is reported as soon as collection starts, then only when it
                // changes. The Long is narrowed to Int.
                _uiState.map { it.totalCount }.distinctUntilChanged().collect { onCommentCountChanged(it.toInt()) }
            }
            launch { loginRequests.collect { onLoginRequired(it) } }
            launch { CommentEventLoop() }
        }
    }

    /** Sends [text] as a primary comment or as a reply to the current input target. */
    fun submitComment(text: String) {
        // Whitespace-only text is ignored, and only the trimmed text is sent.
        val content = text.trim()
        if (content.isEmpty()) return
        // Checked after the empty check. The draft and the reply target stay, so the user can send
        // again after logging in.
        if (!AccountHelper.isLoggedIn()) {
            requestLogin(null, LOGIN_SOURCE_PUBLISH)
            return
        }
        // A snapshot taken before the reset below. The launched action gets this target, not the
        // cleared one.
        val inputState = _uiState.value.inputState
        // This id is the only link between the pending entry and removePendingComment or the
        // replacePending methods.
        val localId = "local_" + UUID.randomUUID().toString()
        val profile = AccountHelper.currentUserProfile()
        val pending = CommentDto(
            storyId = storyId,
            rootId = inputState.rootId,
            parentId = inputState.parentId,
            content = listOf(msg.CommentItem(type = "text", text = content)),
            likeCount = 0,
            replyCount = 0,
            isLiked = false,
            isAuthor = authorId != null && authorId == AccountHelper.currentUserId(),
            isSelf = true,
            user = CommentUser(AccountHelper.currentUserId(), profile?.shortId, profile?.nickname, profile?.avatar),
            replyToUser = inputState.replyToUserId?.let { CommentUser(userId = it, nickname = inputState.replyToNickname) },
            createdAt = System.currentTimeMillis() / 1000,
            localCommentId = localId,
            isPending = true,
        )
        val rootId = inputState.rootId
        // A reply goes under its root only when the root id is known. Otherwise the entry is
        // placed at the top of the roots.
        if (inputState.mode == CommentKind.REPLY && rootId != null) {
            val replies = repliesMap.getOrPut(rootId) { mutableListOf() }
            replies += pending
            // Raises the expanded count by one so the new reply shows. For example, the default 1
            // becomes 2.
            replyExpandedCountMap[rootId] = (replyExpandedCountMap[rootId] ?: defaultSubCommentExpandCount()) + 1
        } else {
            rootComments.add(0, pending)
        }
        // Counted at once. removePendingComment takes it back if the entry is dropped, and the
        // replace methods leave it alone.
        totalCommentCount += 1
        draftText = ""
        // Clears the reply target in the state after it was read into inputState.
        _uiState.update { it.copy(inputState = CommentInputState()) }
        rebuildUiState()
        val commentType = if (inputState.mode == CommentKind.REPLY) "second_level" else "first_level"
        viewModelScope.launch { SubmitCommentAction(storyId, content, inputState, localId, groupId, commentType) }
    }

    /** Drops the optimistic entry [localId] from the roots or the replies. */
    fun removePendingComment(localId: String) {
        // The non-short-circuit or, together with removeAll running before acc in the fold, makes
        // sure the roots and every reply list are all searched.
        val removed = rootComments.removeAll { it.localCommentId == localId && it.isPending } or
            repliesMap.values.fold(false) { acc, replies -> replies.removeAll { it.localCommentId == localId && it.isPending } or acc }
        // Drops the total by one, however many entries matched.
        if (removed) totalCommentCount = (totalCommentCount - 1).coerceAtLeast(0L)
        rebuildUiState()
    }

    fun replacePendingRoot(localId: String, comment: CommentDto): Boolean {
        // Matches only a pending entry, so a second confirmation for the same localId returns
        // false.
        val index = rootComments.indexOfFirst { it.localCommentId == localId && it.isPending }
        if (index < 0) return false
        rootComments[index] = comment
        // Creates an empty reply list under the confirmed id, ready for replies that are added
        // later.
        comment.commentId?.let { repliesMap.getOrPut(it) { mutableListOf() } }
        rebuildUiState()
        return true
    }

    fun replacePendingReply(localId: String, comment: CommentDto): Boolean {
        // Only the first matching entry is replaced. The return inside the inline forEach leaves
        // the method.
        repliesMap.values.forEach { replies ->
            val index = replies.indexOfFirst { it.localCommentId == localId && it.isPending }
            if (index >= 0) {
                replies[index] = comment
                rebuildUiState()
                return true
            }
        }
        return false
    }

    /** Adds a confirmed comment that had no pending entry. */
    fun handleCommentCreated(comment: CommentDto) {
        // A blank rootId, or one equal to the comment's own id, makes the comment a root.
        val rootId = comment.rootId?.takeIf { it.isNotBlank() }
        if (rootId == null || rootId == comment.commentId) {
            rootComments.add(0, comment)
        } else {
            repliesMap.getOrPut(rootId) { mutableListOf() } += comment
            // As in submitComment, one more reply is shown so the new one is visible.
            replyExpandedCountMap[rootId] = (replyExpandedCountMap[rootId] ?: defaultSubCommentExpandCount()) + 1
        }
        totalCommentCount += 1
        rebuildUiState()
    }

    /**
     * A reply maps to its rootId and a root to its own id. The result is an empty string when both
     * are missing.
     */
    fun targetRootId(comment: CommentDto): String =
        comment.rootId?.takeIf { it.isNotBlank() } ?: comment.commentId.orEmpty()

    /**
     * Roots are checked first. targetCommentId limits the reply search to that root's list, and
     * the result is null when the comment is not loaded.
     */
    fun resolveCommentLevel(commentId: String, targetCommentId: String?): ResolvedCommentLevel? {
        rootComments.firstOrNull { it.commentId == commentId }?.let {
            return ResolvedCommentLevel("first_level", it.user?.userId)
        }
        val lists = targetCommentId?.let { listOfNotNull(repliesMap[it]) } ?: repliesMap.values.toList()
        lists.forEach { replies ->
            replies.firstOrNull { it.commentId == commentId }?.let {
                return ResolvedCommentLevel("second_level", it.user?.userId)
            }
        }
        return null
    }

    fun reportComment(
        commentId: String,
        content: String,
        sessionId: String,
        targetCommentId: String?,
        targetCommentLevel: String?,
        targetUserId: String?,
        eventSource: String?,
    ) {
        viewModelScope.launch {
            // This call resolves to a top-level reportComment that takes this view model first,
            // not to this method.
            reportComment(this@CommentViewModel, commentId, content, sessionId, targetCommentId, targetCommentLevel, targetUserId, eventSource)
        }
    }

    /**
     * author_id is sent as an empty string while the author is unknown. The nullable values are
     * passed on as they are.
     */
    fun logCommentReportSuccess(
        commentId: String,
        commentLevel: String,
        targetCommentId: String?,
        targetCommentAuthorId: String?,
        reason: String,
        source: String?,
    ) {
        AppLogEventBuilder.create("comment_report_success").apply {
            putString("group_id", groupId)
            putString("author_id", authorId.orEmpty())
            putString("current_page", currentPage)
            putString("comment_id", commentId)
            putString("comment_level", commentLevel)
            putString("target_comment_id", targetCommentId)
            putString("target_comment_author_id", targetCommentAuthorId)
            putString("report_reason", reason)
            putString("source", source)
        }.report()
    }

    /** Reports the panel close with its stay time, once per open. */
    fun trackPanelClose() {
        val openedAt = panelOpenTime
        // Returns when no open was recorded or this open was already reported.
        if (openedAt <= 0L) return
        // Cleared before the report, so a pause followed by a close reports only once.
        panelOpenTime = 0L
        AppLogEventBuilder.create("comment_panel_close").apply {
            putString("group_id", groupId)
            putString("author_id", authorId.orEmpty())
            putString("current_page", currentPage)
            // The stay time is in milliseconds from elapsedRealtime, the clock panelOpenTime is
            // expected to hold.
            putNumber("stay_time", android.os.SystemClock.elapsedRealtime() - openedAt)
            reqId?.takeIf { it.isNotBlank() }?.let { putString("req_id", it) }
        }.report()
    }

    /**
     * A pause is reported as a close, and the open time is cleared the same way.
     */
    fun onPanelPaused() = trackPanelClose()

    /** Sets the author block shown above the comments. */
    fun setAuthorInput(info: AuthorInfo?) {
        _uiState.update { it.copy(authorInput = info) }
        // Rebuilds so that the author block in displayItems matches the new info.
        rebuildUiState()
    }

    companion object {
        private const val TAG = "CommentViewModel"
        /**
         * Roots asked of the server per page.
         */
        private const val ROOT_PAGE_SIZE = 20
        private const val DEFAULT_REPLY_PAGE_SIZE = 20
        private const val DEFAULT_SUB_COMMENT_EXPAND_COUNT = 1
        private const val LOGIN_SOURCE_LIKE = "comment_like"
        private const val LOGIN_SOURCE_REPLY = "comment_reply"
        /**
         * These sources are handed to onLoginRequired through observeEvents.
         */
        private const val LOGIN_SOURCE_PUBLISH = "comment_publish"

        /** Replies shown under a root before the user expands it. */
        @JvmStatic
        fun defaultSubCommentExpandCount(): Int = DEFAULT_SUB_COMMENT_EXPAND_COUNT
    }
}
