package app.globalchat.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterSaveGuideOption
import com.callelor.moment.home.page.zendario.data.RoleItem
import app.zendario.form.Identifiable
import app.zendario.form.SaveGuideCard
import app.zendario.form.StoryboardCard
import app.zendario.form.UserOriginMessage
import app.zendario.form.UserTextMessage
import app.zendario.keys.GenerateStatus
import app.compose2.debugTestTag
import kotlinx.coroutines.launch

/**
 * Global chat message list: keeps auto-scroll, typing animation and quick-action
 * anchors in step with the messages and renders them in a lazy column.
 */
@Composable
fun GlobalChatMessageList(
    messages: List<Identifiable>,
    activeCardId: String?,
    generateStatus: GenerateStatus,
    isStreaming: Boolean,
    isLoading: Boolean,
    compact: Boolean,
    useCreationLoadingText: Boolean,
    modifier: Modifier = Modifier,
    keepAnchoredToBottom: Boolean = false,
    scrollTargetMessageId: String? = null,
    pendingRequestCount: Int? = null,
    cardActionsEnabled: Boolean,
    placeholderText: String = "",
    quickActionAnchorId: String? = null,
    quickActionTargetId: String? = null,
    typingDurationMillis: Int = 3000,
    onMessageClick: (String) -> Unit = {},
    onOptionSelected: (String, String) -> Unit = { _, _ -> },
    onOptionIndexSelected: (String, String, Int) -> Unit = { _, _, _ -> },
    onQuickActionClick: (String, String) -> Unit = { _, _ -> },
    onRetry: (String) -> Unit = {},
    onSendText: (String) -> Boolean,
    onSendQuickActionText: (String) -> Boolean,
    onTextConfirmed: (String, String) -> Unit = { _, _ -> },
    isInputEnabled: Boolean,
    onPickImage: () -> Unit,
    onPickReferenceImage: () -> Unit = onPickImage,
    onStyleSelected: (String, String) -> Unit,
    onQuateVikClick: (String, QuateVikItem, Int) -> Unit = { _, _, _ -> },
    onConfirmQuateVik: (String) -> Unit,
    onRegenerateQuateVik: (String) -> Unit = {},
    quateVikExpanded: Boolean = false,
    referStoryExpanded: Boolean = false,
    onReferStoryClick: (String) -> Unit = {},
    onReferStorySkip: (String) -> Unit = {},
    onConfirmReferStory: (String) -> Unit,
    onReferStoryRetry: (String) -> Unit = {},
    onStoryboardCardClick: (StoryboardCard) -> Unit = {},
    onStoryboardCardRetry: (StoryboardCard) -> Unit = {},
    onCardTextChanged: (String, String) -> Unit = { _, _ -> },
    onCardToggle: (String, Boolean) -> Unit = { _, _ -> },
    onCharacterClick: (String, CharacterFullInfo) -> Unit = { _, _ -> },
    onCharacterSave: (String, CharacterFullInfo) -> Unit = { _, _ -> },
    onSaveGuideOptionClick: (String, OCCharacterSaveGuideOption) -> Unit = { _, _ -> },
    onSaveGuideDismiss: (String) -> Unit = {},
    onSaveGuideNameConfirmed: (String, String) -> Unit = { _, _ -> },
    onSaveGuideClose: (String) -> Unit = onSaveGuideDismiss,
    roleLibraryEnabled: Boolean = false,
    onRoleLibraryOpen: (String) -> Unit = {},
    onRoleClick: (String, Int, RoleItem) -> Unit = { _, _, _ -> },
    onRolesConfirmed: (String, Int, List<RoleItem>) -> Unit = { _, _, _ -> },
    onRoleRemove: (String, Int, RoleItem) -> Unit = { _, _, _ -> },
    onCreateRoleClick: (String) -> Unit = {},
    onRoleCardRetry: (String) -> Unit = {},
    onRoleNameConfirmed: (String, String) -> Unit = { _, _ -> },
    onRoleCardClose: (String) -> Unit = onRoleCardRetry,
    onPreviewClick: (String) -> Unit = {},
    onShareClick: (String) -> Unit = {},
    onSaveGuideCardAction: (String, SaveGuideCard) -> Unit = { _, _ -> },
    footerMessageId: String? = null,
    messageFooter: @Composable (String, Modifier) -> Unit = { _, _ -> },
    listState: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(vertical = 12.dp),
    scrollButtonBottomPadding: Dp = 12.dp,
    isLoadingMore: Boolean = false,
    hasMoreHistory: Boolean = false,
    onLoadMoreHistory: () -> Unit = {},
    userScrollEnabled: Boolean = true,
) {
    // This stays 0 until the list is measured. The scrolling effects return early on 0.
    var viewportHeightPx by remember { mutableIntStateOf(0) }
    val handledScrollTargetIdState = remember { mutableStateOf<String?>(null) }
    var handledScrollTargetId by handledScrollTargetIdState
    val completedTypingMessageIdsState = remember { mutableStateOf(emptySet<String>()) }
    var completedTypingMessageIds by completedTypingMessageIdsState
    val handledCardMessageIdsState = remember { mutableStateOf(emptySet<String>()) }
    var suppressedTypingMessageIds by remember { mutableStateOf(emptySet<String>()) }
    var isInitialLoad by remember { mutableStateOf(true) }
    val isAutoScrollSuspendedState = remember { mutableStateOf(false) }
    var isAutoScrollSuspended by isAutoScrollSuspendedState
    var startedTypingMessageIds by remember { mutableStateOf(emptySet<String>()) }
    val typingProgressTickState = remember { mutableIntStateOf(0) }
    val typingProgressTick by typingProgressTickState
    // This is set around every programmatic scroll, so the drag and backward-move checks can tell
    // those scrolls from the user's.
    val isProgrammaticScrollState = remember { mutableStateOf(false) }
    var isProgrammaticScroll by isProgrammaticScrollState
    var hasUserDraggedDuringResponse by remember { mutableStateOf(false) }
    var quickActionScrollTargetId by remember { mutableStateOf<String?>(null) }
    val listCoordinatesState = remember { mutableStateOf<LayoutCoordinates?>(null) }
    var listCoordinates by listCoordinatesState
    var inlineTypingStartIndex by remember { mutableStateOf<Int?>(null) }
    val previewImageState = remember { mutableStateOf<ImagePreviewItem?>(null) }
    var previewImage by previewImageState
    val coroutineScope = rememberCoroutineScope()
    val scrollToBottomThresholdPx = with(LocalDensity.current) { 50.dp.roundToPx() }
    val dragStopThresholdPx = with(LocalDensity.current) { 2.dp.roundToPx() }
    val lastSeenMessageIdState = remember { mutableStateOf<String?>(null) }
    var lastSeenMessageId by lastSeenMessageIdState

    val isGenerationSettled = generateStatus in setOf(
        GenerateStatus.STATUS_WAITING_FOR_USER,
        GenerateStatus.STATUS_FINISH,
        GenerateStatus.STATUS_ERROR,
    )
    val hasServiceReply = remember(messages) {
        hasServiceTextMessageAfterLatestUserOrigin(messages)
    }
    val effectiveActiveCardId = remember(messages, activeCardId) {
        resolveEffectiveActiveCardId(messages, activeCardId)
    }
    // A pending count of zero only waits until the service has answered the latest user message.
    val isAwaitingReply = if (pendingRequestCount == 0) {
        isLoading && !hasServiceReply
    } else {
        isLoading || (
            generateStatus == GenerateStatus.STATUS_START && !isStreaming &&
                messages.lastOrNull()?.let { isServiceTextMessage(it) } == true
            )
    }
    // Before a start index has been recorded, the search starts from messages.size.
    val inlineTypingMessageId = if (isAwaitingReply && !isStreaming) {
        latestInlineAiTypingMessageIdAfter(messages, inlineTypingStartIndex ?: messages.size)
    } else {
        null
    }
    // An inline typing message replaces the separate loading indicator.
    val showLoadingIndicator = isAwaitingReply && !isStreaming && !isGenerationSettled && inlineTypingMessageId == null
    val loadingTextRes = resolveGlobalChatLoadingTextRes(showLoadingIndicator, useCreationLoadingText)

    var activeResponseScrollKey by remember { mutableStateOf<String?>(null) }
    val activeResponseScrollAnchorState = remember { mutableStateOf<ResponseScrollAnchor?>(null) }
    var activeResponseScrollAnchor by activeResponseScrollAnchorState
    var stoppedResponseScrollKey by remember { mutableStateOf<String?>(null) }
    var loadMoreRequested by remember { mutableStateOf(false) }
    // These wrappers let the long-lived collectors and effects read the latest values without
    // restarting.
    val currentHasMoreHistory by rememberUpdatedState(hasMoreHistory)
    val currentIsLoadingMore by rememberUpdatedState(isLoadingMore)
    val currentOnLoadMoreHistory by rememberUpdatedState(onLoadMoreHistory)
    val responseScrollStopTrigger = remember(messages) { latestResponseScrollStopTrigger(messages) }
    val responseScrollStopRequestKey = responseScrollStopTrigger?.requestKey
    val responseScrollAnchor = remember(messages, isStreaming, isGenerationSettled) {
        resolveResponseScrollAnchor(messages, isStreaming, isGenerationSettled)
    }
    val currentResponseScrollAnchor by rememberUpdatedState(responseScrollAnchor)
    val currentResponseScrollStopRequestKey by rememberUpdatedState(responseScrollStopRequestKey)
    val currentMessages by rememberUpdatedState(messages)
    val quickActionMessageId = remember(messages, quickActionAnchorId, quickActionTargetId) {
        visibleQuickActionMessageId(messages, quickActionAnchorId, quickActionTargetId)
    }
    val isQuickActionAnchorTypingDone = remember(messages, quickActionMessageId, completedTypingMessageIds) {
        isQuickActionAnchorTypingComplete(messages, quickActionMessageId, completedTypingMessageIds)
    }
    val typingIdsWithFollowingResponse = remember(messages) {
        typingMessageIdsWithFollowingResponse(messages)
    }
    val isDragged by listState.interactionSource.collectIsDraggedAsState()
    val currentIsDraggedState = rememberUpdatedState(isDragged)
    val currentIsDragged by currentIsDraggedState
    val currentKeepAnchored by rememberUpdatedState(keepAnchoredToBottom)
    // `&&` binds tighter than `||`, so this holds the bottom when keepAnchoredToBottom is set, or
    // when a quick-action message is visible and its typing has finished.
    val currentShouldHoldBottom by rememberUpdatedState(
        keepAnchoredToBottom || quickActionMessageId != null && isQuickActionAnchorTypingDone,
    )

    // A new request key starts following that response. Its anchor stays null until the effect
    // below records one, and any earlier stop is cleared.
    LaunchedEffect(responseScrollStopRequestKey) {
        activeResponseScrollKey = responseScrollStopRequestKey
        activeResponseScrollAnchor = null
        stoppedResponseScrollKey = null
    }

    // An anchor is recorded only while a response is being followed.
    LaunchedEffect(responseScrollAnchor) {
        if (activeResponseScrollKey != null) {
            activeResponseScrollAnchor = responseScrollAnchor
        }
    }

    // The start index is captured once, when waiting begins, and kept through later
    // recompositions. Messages added after that point are then the only candidates for inline
    // typing. Leaving the waiting state clears it.
    LaunchedEffect(isAwaitingReply, isStreaming, isGenerationSettled) {
        inlineTypingStartIndex = if (isAwaitingReply && !isStreaming && !isGenerationSettled) {
            inlineTypingStartIndex ?: messages.size
        } else {
            null
        }
    }

    // A user drag during a response stops following that response.
    LaunchedEffect(isDragged, responseScrollStopRequestKey) {
        // The drag only counts against the response that is currently followed, and programmatic
        // scrolls are ignored.
        if (isDragged && !isProgrammaticScroll && responseScrollStopRequestKey != null &&
            activeResponseScrollKey == responseScrollStopRequestKey
        ) {
            hasUserDraggedDuringResponse = true
            stoppedResponseScrollKey = responseScrollStopRequestKey
            activeResponseScrollAnchor = null
        }
    }

    // Jumping to a target treats every message already present as history. Its typing ids are
    // suppressed and marked completed, so they never animate.
    LaunchedEffect(scrollTargetMessageId) {
        if (scrollTargetMessageId == null || scrollTargetMessageId == handledScrollTargetId) return@LaunchedEffect
        handledScrollTargetId = scrollTargetMessageId
        val historyTypingIds = messages.mapNotNullTo(mutableSetOf()) { typingMessageId(it) }
        suppressedTypingMessageIds = suppressedTypingMessageIds + historyTypingIds
        completedTypingMessageIds = completedTypingMessageIds + historyTypingIds
        inlineTypingStartIndex = null
        activeResponseScrollKey = null
        activeResponseScrollAnchor = null
    }

    // This resets once generation settles, nothing streams or loads, and messages exist. With a
    // pending count of zero, typing already completed also becomes suppressed.
    LaunchedEffect(isStreaming, isGenerationSettled, pendingRequestCount, isLoading) {
        if (!isGenerationSettled || isStreaming || isLoading || messages.isEmpty()) return@LaunchedEffect
        handledScrollTargetId = null
        inlineTypingStartIndex = null
        if (pendingRequestCount == 0) {
            suppressedTypingMessageIds = suppressedTypingMessageIds + completedTypingMessageIds
        }
        activeResponseScrollKey = null
        activeResponseScrollAnchor = null
    }

    // Requests older history once the list reaches its top.
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 }
            .collect { isAtTop ->
                if (!isAtTop) {
                    loadMoreRequested = false
                } else if (currentHasMoreHistory && !currentIsLoadingMore && !loadMoreRequested) {
                    loadMoreRequested = true
                    currentOnLoadMoreHistory()
                }
            }
    }

    // A move counts as backward when the first visible index drops, or when the index is unchanged
    // and the offset shrinks by more than dragStopThresholdPx. At density 3 the threshold is 6px,
    // so an offset change from 120 to 100 counts. Reaching the end, where the list cannot scroll
    // forward, always resumes auto-scroll.
    LaunchedEffect(listState, dragStopThresholdPx) {
        var previousIndex = listState.firstVisibleItemIndex
        var previousOffset = listState.firstVisibleItemScrollOffset
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect { (index, offset) ->
                val movedBackward = index < previousIndex ||
                    index == previousIndex && previousOffset - offset > dragStopThresholdPx
                previousIndex = index
                previousOffset = offset
                if (!listState.canScrollForward) {
                    isAutoScrollSuspended = false
                    hasUserDraggedDuringResponse = false
                } else if (movedBackward && currentIsDragged && !currentKeepAnchored && !isProgrammaticScroll) {
                    isAutoScrollSuspended = true
                    hasUserDraggedDuringResponse = true
                    activeResponseScrollAnchor = null
                }
            }
    }

    // The button shows when the last item is not visible, or when it still extends past the
    // viewport end by more than 50dp. At density 2 the threshold is 100px, so an item ending 50px
    // below the viewport keeps the button hidden.
    val showScrollToBottomButton by remember(listState, scrollToBottomThresholdPx) {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            lastVisibleItem != null && (
                lastVisibleItem.index < layoutInfo.totalItemsCount - 1 ||
                    lastVisibleItem.offset + lastVisibleItem.size - layoutInfo.viewportEndOffset >
                    scrollToBottomThresholdPx
                )
        }
    }
    val scrollToBottomAlpha by animateFloatAsState(
        targetValue = if (showScrollToBottomButton) 1f else 0f,
        animationSpec = tween(160),
        label = "GlobalChatScrollToBottomButtonAlpha",
    )

    val lastMessageId = messages.lastOrNull()?.id
    LaunchedEffect(lastMessageId) {
        lastSeenMessageId = lastMessageId
    }

    // Follows new content: the active response anchor, or the bottom while it is held.
    LaunchedEffect(lastMessageId, showLoadingIndicator, viewportHeightPx, keepAnchoredToBottom) {
        if (viewportHeightPx == 0 || messages.isEmpty() || isAutoScrollSuspended) return@LaunchedEffect
        val stopKey = currentResponseScrollStopRequestKey
        if (stopKey != null && stopKey == stoppedResponseScrollKey) return@LaunchedEffect
        val anchor: ResponseScrollAnchor? = activeResponseScrollAnchor ?: currentResponseScrollAnchor
        isProgrammaticScroll = true
        try {
            if (activeResponseScrollKey != null && anchor != null && !currentShouldHoldBottom) {
                listState.animateScrollToItem(anchor.anchorIndex, anchor.anchorOffsetPx)
            } else if (keepAnchoredToBottom || showLoadingIndicator || currentShouldHoldBottom) {
                listState.animateScrollToItem(currentMessages.lastIndex.coerceAtLeast(0))
            }
        } finally {
            isProgrammaticScroll = false
        }
    }

    // Scrolls to each quick-action message at most once, and only after its typing has finished.
    // It does not scroll while auto-scroll is suspended or the user has dragged during the
    // response.
    LaunchedEffect(quickActionMessageId, isQuickActionAnchorTypingDone, viewportHeightPx) {
        if (quickActionMessageId == null || !isQuickActionAnchorTypingDone || viewportHeightPx == 0) return@LaunchedEffect
        if (quickActionMessageId == quickActionScrollTargetId) return@LaunchedEffect
        if (isAutoScrollSuspended || hasUserDraggedDuringResponse) return@LaunchedEffect
        quickActionScrollTargetId = quickActionMessageId
        val index = messages.indexOfFirst { it.id == quickActionMessageId }
        if (index >= 0) {
            activeResponseScrollKey = null
            activeResponseScrollAnchor = null
            listState.animateScrollToItem(index)
        }
    }

    val lastUserOriginMessageId = remember(messages) {
        messages.lastOrNull { it is UserOriginMessage }?.id
    }
    var scrolledUserMessageId by remember { mutableStateOf<String?>(null) }

    // Brings a newly sent user message into view.
    LaunchedEffect(lastUserOriginMessageId, viewportHeightPx) {
        if (lastUserOriginMessageId == null || viewportHeightPx == 0) return@LaunchedEffect
        if (lastUserOriginMessageId == scrolledUserMessageId) return@LaunchedEffect
        scrolledUserMessageId = lastUserOriginMessageId
        activeResponseScrollKey = null
        activeResponseScrollAnchor = null
        stoppedResponseScrollKey = null
        val index = if (showLoadingIndicator) {
            messages.lastIndex
        } else {
            messages.indexOfFirst { it.id == lastUserOriginMessageId }
        }
        if (index < 0) return@LaunchedEffect
        isProgrammaticScroll = true
        try {
            listState.animateScrollToItem(index)
        } finally {
            isProgrammaticScroll = false
        }
    }

    // Each typing tick jumps without animation, so ticks never queue up animations. Tick 0 and
    // ticks that arrive during another programmatic scroll are ignored.
    LaunchedEffect(typingProgressTick) {
        if (typingProgressTick == 0 || isProgrammaticScroll) return@LaunchedEffect
        val stopKey = currentResponseScrollStopRequestKey
        if (stopKey != null && stopKey == stoppedResponseScrollKey) return@LaunchedEffect
        // Nothing follows the typing unless the bottom is held, a response is being followed or
        // the loading indicator shows.
        if (!currentShouldHoldBottom && activeResponseScrollKey == null && !showLoadingIndicator) return@LaunchedEffect
        val anchor: ResponseScrollAnchor? = activeResponseScrollAnchor ?: currentResponseScrollAnchor
        isProgrammaticScroll = true
        try {
            if (activeResponseScrollKey != null && anchor != null) {
                listState.scrollToItem(anchor.anchorIndex, anchor.anchorOffsetPx)
            } else {
                listState.scrollToItem(currentMessages.lastIndex.coerceAtLeast(0))
            }
        } finally {
            isProgrammaticScroll = false
        }
    }

    // Messages already present on the first load do not animate.
    LaunchedEffect(messages, generateStatus, isLoading) {
        if (!isInitialLoad || messages.isEmpty()) return@LaunchedEffect
        if (!isLoading && generateStatus != GenerateStatus.STATUS_START) {
            startedTypingMessageIds = startedTypingMessageIds + messages.mapNotNull { typingMessageId(it) }
        }
        isInitialLoad = false
    }

    // Typing message id to whether it should animate now; only the newest pending one does.
    val typingAnimationStates = remember(startedTypingMessageIds, messages, suppressedTypingMessageIds) {
        val result = LinkedHashMap<String, Boolean>()
        val pendingTypingMessages = messages.filter { message ->
            val id = typingMessageId(message)
            id != null && id !in suppressedTypingMessageIds && isAgentTypingMessage(message)
        }
        pendingTypingMessages.filter { shouldSkipTypingAnimation(it) }.forEach { message ->
            typingMessageId(message)?.let { result[it] = false }
        }
        val animatableMessages = pendingTypingMessages.filter { message ->
            typingMessageId(message) !in startedTypingMessageIds && !shouldSkipTypingAnimation(message)
        }
        animatableMessages.lastOrNull()?.let { typingMessageId(it) }?.let { result[it] = true }
        animatableMessages.dropLast(1).forEach { message ->
            typingMessageId(message)?.let { result[it] = false }
        }
        pendingTypingMessages.filter { typingMessageId(it) in startedTypingMessageIds }.forEach { message ->
            typingMessageId(message)?.let { result[it] = false }
        }
        result
    }

    // Messages that will not animate, and those already followed by a response, are marked
    // completed. The set only grows here.
    LaunchedEffect(messages, startedTypingMessageIds) {
        val skippedTypingIds = typingAnimationStates.filterValues { animate -> !animate }.keys
        completedTypingMessageIds = completedTypingMessageIds + skippedTypingIds + typingIdsWithFollowingResponse
    }

    // Blank user text messages are never rendered.
    val displayMessages = remember(messages) {
        messages.filterNot { it is UserTextMessage && it.text.isBlank() }
    }

    Box(
        modifier = modifier.fillMaxSize(),
    ) {
        LazyColumn(
            modifier = Modifier
                .debugTestTag("story_message_list_collection_view")
                .fillMaxSize()
                .onGloballyPositioned { listCoordinates = it }
                .onSizeChanged { viewportHeightPx = it.height },
            state = listState,
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            userScrollEnabled = userScrollEnabled,
        ) {
            globalChatMessageListContent(
                messages = displayMessages,
                loadingTextRes = loadingTextRes,
                onMessageClick = onMessageClick,
                isStreaming = isStreaming,
                isGenerationSettled = isGenerationSettled,
                typingAnimationStates = typingAnimationStates,
                compact = compact,
                isLoading = isLoading,
                generateStatus = generateStatus,
                showLoadingIndicator = showLoadingIndicator,
                completedTypingMessageIdsState = completedTypingMessageIdsState,
                handledScrollTargetIdState = handledScrollTargetIdState,
                quickActionMessageId = quickActionMessageId,
                isQuickActionAnchorTypingDone = isQuickActionAnchorTypingDone,
                quickActionTargetId = quickActionTargetId,
                onSaveGuideCardAction = onSaveGuideCardAction,
                effectiveActiveCardId = effectiveActiveCardId,
                onOptionIndexSelected = onOptionIndexSelected,
                isDraggedState = currentIsDraggedState,
                coroutineScope = coroutineScope,
                listState = listState,
                cardActionsEnabled = cardActionsEnabled,
                onOptionSelected = onOptionSelected,
                onShareClick = onShareClick,
                referStoryExpanded = referStoryExpanded,
                roleLibraryEnabled = roleLibraryEnabled,
                onRoleLibraryOpen = onRoleLibraryOpen,
                onSaveGuideDismiss = onSaveGuideDismiss,
                onRoleClick = onRoleClick,
                onRolesConfirmed = onRolesConfirmed,
                onRoleRemove = onRoleRemove,
                placeholderText = placeholderText,
                onReferStoryRetry = onReferStoryRetry,
                onSaveGuideClose = onSaveGuideClose,
                onSaveGuideNameConfirmed = onSaveGuideNameConfirmed,
                onConfirmReferStory = onConfirmReferStory,
                onStoryboardCardClick = onStoryboardCardClick,
                onStoryboardCardRetry = onStoryboardCardRetry,
                typingDurationMillis = typingDurationMillis,
                activeCardId = activeCardId,
                onPreviewClick = onPreviewClick,
                onRoleCardRetry = onRoleCardRetry,
                onRoleCardClose = onRoleCardClose,
                onRoleNameConfirmed = onRoleNameConfirmed,
                onCreateRoleClick = onCreateRoleClick,
                onStyleSelected = onStyleSelected,
                onConfirmQuateVik = onConfirmQuateVik,
                onRegenerateQuateVik = onRegenerateQuateVik,
                quateVikExpanded = quateVikExpanded,
                onReferStoryClick = onReferStoryClick,
                onReferStorySkip = onReferStorySkip,
                onQuateVikClick = onQuateVikClick,
                onCardTextChanged = onCardTextChanged,
                onCardToggle = onCardToggle,
                onCharacterClick = onCharacterClick,
                onCharacterSave = onCharacterSave,
                onSaveGuideOptionClick = onSaveGuideOptionClick,
                onTextConfirmed = onTextConfirmed,
                onSendQuickActionText = onSendQuickActionText,
                footerMessageId = footerMessageId,
                typingProgressTickState = typingProgressTickState,
                listCoordinatesState = listCoordinatesState,
                previewImageState = previewImageState,
                lastSeenMessageIdState = lastSeenMessageIdState,
                isAutoScrollSuspendedState = isAutoScrollSuspendedState,
                activeResponseScrollAnchorState = activeResponseScrollAnchorState,
                isProgrammaticScrollState = isProgrammaticScrollState,
                isInputEnabled = isInputEnabled,
                onSendText = onSendText,
                onPickReferenceImage = onPickReferenceImage,
                onQuickActionClick = onQuickActionClick,
                onRetry = onRetry,
                handledCardMessageIdsState = handledCardMessageIdsState,
                messageFooter = messageFooter,
            )
        }

        GlobalChatMessageListFadeEdge(Modifier.align(Alignment.TopCenter), true)

        // Kept while fading out after the list is back at the bottom.
        if (showScrollToBottomButton || scrollToBottomAlpha > 0f) {
            GlobalChatScrollToBottomButton(
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = scrollButtonBottomPadding)
                    .graphicsLayer { alpha = scrollToBottomAlpha },
                showScrollToBottomButton,
            ) {
                // Marking the current response key as stopped keeps auto-follow from pulling the
                // list back to the response anchor. The target comes from totalItemsCount, which
                // counts every list item, not only messages.
                coroutineScope.launch {
                    stoppedResponseScrollKey = currentResponseScrollStopRequestKey
                    activeResponseScrollKey = null
                    activeResponseScrollAnchor = null
                    isProgrammaticScroll = true
                    try {
                        val lastIndex = listState.layoutInfo.totalItemsCount - 1
                        if (lastIndex >= 0) {
                            listState.animateScrollToItem(lastIndex)
                        }
                    } finally {
                        isProgrammaticScroll = false
                    }
                }
            }
        }

        // Dismissing the overlay clears the preview state.
        previewImage?.let { preview ->
            FullScreenImagePreviewOverlay(preview, { previewImage = null })
        }
    }
}
