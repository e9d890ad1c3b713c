package app.globalchat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Rect
import app.globalchat.model.GlobalChatMessage
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce

/**
 * Equality covers both fields, so a lock attempt is dropped when either one changes.
 */
data class ResponseScrollAnchor(
    val triggerKey: String,
    val messageId: String
)

private const val RESPONSE_SCROLL_FRAME_RETRY_COUNT = 180

private fun readCountState(state: MutableIntState): Int {
    return state.intValue
}

private fun writeCountState(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun readNameState(state: MutableState<String>): String {
    return state.value
}

private fun writeNameState(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readSetState(state: MutableState<Set<String>>): Set<String> {
    return state.value
}

private fun writeSetState(state: MutableState<Set<String>>, value: Set<String>) {
    state.value = value
}

private fun readSelectedState(state: MutableState<Set<String>>): Set<String> {
    return state.value
}

private fun writeSelectedState(state: MutableState<Set<String>>, value: Set<String>) {
    state.value = value
}

private fun readExpandedState(state: MutableState<Set<String>>): Set<String> {
    return state.value
}

private fun writeExpandedState(state: MutableState<Set<String>>, value: Set<String>) {
    state.value = value
}

private fun readEnabledState(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeEnabledState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readVisibleState(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeVisibleState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readChosenState(state: MutableState<Set<String>>): Set<String> {
    return state.value
}

private fun writeChosenState(state: MutableState<Set<String>>, value: Set<String>) {
    state.value = value
}

private fun readIndexState(state: MutableIntState): Int {
    return state.intValue
}

private fun writeIndexState(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun readLoadingState(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlagState(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeFlagState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readKeyState(state: MutableState<String>): String {
    return state.value
}

private fun writeKeyState(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readRectState(state: MutableState<Rect?>): Rect? {
    return state.value
}

private fun writeRectState(state: MutableState<Rect?>, value: Rect?) {
    state.value = value
}

private fun readSizeState(state: MutableState<Int?>): Int? {
    return state.value
}

private fun writeSizeState(state: MutableState<Int?>, value: Int?) {
    state.value = value
}

private fun readAnchorState(state: MutableState<FullScreenImagePreviewState?>): FullScreenImagePreviewState? {
    return state.value
}

private fun writeAnchorState(state: MutableState<FullScreenImagePreviewState?>, value: FullScreenImagePreviewState?) {
    state.value = value
}

private fun readTitleState(state: MutableState<String?>): String? {
    return state.value
}

private fun writeTitleState(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun readOwnerState(state: MutableState<String>): String {
    return state.value
}

private fun writeTriggerKey(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readMessageIdState(state: MutableState<String>): String {
    return state.value
}

private fun writeMessageId(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readPendingKey(state: MutableState<String>): String {
    return state.value
}

private fun writePendingKey(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readFlagTwoState(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeFlagTwo(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@OptIn(FlowPreview::class)
@Composable
private fun rememberStableScrollbarVisible(isListScrolling: State<Boolean>): State<Boolean> {
    // Passing the State as a key restarts collection when a different State object is supplied.
    return produceState(initialValue = false, isListScrolling) {
        val activeFlow = snapshotFlow { isListScrolling.value }
        // Debounce emits only after the value has stayed unchanged for the delay, and its first
        // value also waits that long. Combine emits nothing until both flows have emitted, so the
        // initial false holds for at least the delay.
        val hideDelayFlow = snapshotFlow { isListScrolling.value }.debounce(GLOBAL_CHAT_SCROLLBAR_VISIBLE_MILLIS)

        combine(activeFlow, hideDelayFlow) { active, idle ->
            if (active) true else !idle
        }.collect { visible ->
            value = visible
        }
    }
}

@OptIn(FlowPreview::class)
@Composable
private fun rememberStableScrollbarThumbAlpha(isListScrolling: State<Boolean>): State<Float> {
    val activeAlpha = GLOBAL_CHAT_SCROLLBAR_ACTIVE_ALPHA
    val idleAlpha = GLOBAL_CHAT_SCROLLBAR_IDLE_ALPHA

    return produceState(initialValue = idleAlpha, isListScrolling) {
        val activeFlow = snapshotFlow { isListScrolling.value }
        // The delay constant is converted to a Duration here. As above, nothing is emitted before
        // the first debounced value, so idleAlpha holds until then.
        val hideDelayFlow = snapshotFlow { isListScrolling.value }
            .debounce(GLOBAL_CHAT_SCROLLBAR_VISIBLE_MILLIS.toLong().milliseconds)

        combine(activeFlow, hideDelayFlow) { active, idle ->
            if (active || !idle) activeAlpha else idleAlpha
        }.collect { alpha ->
            value = alpha
        }
    }
}

fun canLockResponseScrollAnchor(
    pendingAnchor: ResponseScrollAnchor?,
    pendingKey: String,
    pendingMessageId: String,
    isNearBottom: Boolean,
    messages: List<GlobalChatMessage>
): Boolean {
    // A null anchor is never lockable. Otherwise both keys must match, the list must be near the
    // bottom, and the anchored message must already be in the list.
    val anchor = pendingAnchor ?: return false
    return pendingKey == anchor.triggerKey &&
        pendingMessageId == anchor.messageId &&
        isNearBottom &&
        messages.any { it.messageId == anchor.messageId }
}

private suspend fun lockResponseAnchorScrollIfNeeded(
    listState: LazyListState,
    anchor: ResponseScrollAnchor?
): Boolean {
    val resolvedAnchor = anchor ?: return false

    var consecutiveMisses = 0
    // Each pass is one frame, so this bounds the whole attempt to 180 frames.
    repeat(RESPONSE_SCROLL_FRAME_RETRY_COUNT) {
        val visibleItems = listState.layoutInfo.visibleItemsInfo
        // The item is found by its lazy-list key, so this only matches when the list items are
        // keyed by the messageId string.
        val responseItem = visibleItems.firstOrNull { it.key == resolvedAnchor.messageId }

        if (responseItem != null) {
            consecutiveMisses = 0
            // The anchor is locked only once its item is the first visible item with zero offset.
            // Otherwise the list scrolls there and the next frame checks again.
            if (responseItem.offset == 0 && responseItem.index == listState.firstVisibleItemIndex) {
                return true
            }
            listState.scrollToItem(
                index = responseItem.index,
                scrollOffset = 0
            )
        } else {
            // The miss counter resets whenever the item is seen, so only 8 frames in a row without
            // it end the attempt with false.
            consecutiveMisses++
            if (consecutiveMisses >= 8) {
                return false
            }
        }

        // Waiting one frame lets layoutInfo reflect the last scrollToItem before the next check.
        withFrameNanos { }
    }

    // All 180 frames ran without settling (about 3 s at 60 fps), so no lock is reported.
    return false
}

private suspend fun lockCurrentResponseAnchorIfNeeded(
    pendingResponseAnchorState: State<ResponseScrollAnchor?>,
    pendingResponseMessageIdState: State<String>,
    isNearBottomState: State<Boolean>,
    messagesState: State<List<GlobalChatMessage>>,
    listState: LazyListState,
    pendingResponseKeyState: MutableState<String>,
    anchorResponseKeyState: MutableState<String>,
    anchorResponseMessageIdState: MutableState<String>,
    autoScrollEnabledState: MutableState<Boolean>
): Boolean {
    // Without a pending anchor nothing scrolls and no state is written.
    val anchor = pendingResponseAnchorState.value ?: return false
    if (!canLockResponseScrollAnchor(
            pendingAnchor = anchor,
            pendingKey = pendingResponseMessageIdState.value,
            pendingMessageId = readPendingKey(pendingResponseKeyState),
            isNearBottom = isNearBottomState.value,
            messages = messagesState.value
        )
    ) {
        return false
    }

    // This suspends for up to RESPONSE_SCROLL_FRAME_RETRY_COUNT frames while the anchor, messages
    // and scroll position can all change, which is why the checks run again afterwards.
    val locked = lockResponseAnchorScrollIfNeeded(
        listState = listState,
        anchor = anchor
    )

    if (!locked) {
        return false
    }

    // The anchor may have changed while scrolling; only commit if it is still current and lockable.
    val currentAnchor = pendingResponseAnchorState.value
    // Data class equality compares both triggerKey and messageId, so a new trigger for the same
    // message still counts as a changed anchor.
    if (currentAnchor != anchor || !canLockResponseScrollAnchor(
            pendingAnchor = currentAnchor,
            pendingKey = pendingResponseMessageIdState.value,
            pendingMessageId = readPendingKey(pendingResponseKeyState),
            isNearBottom = isNearBottomState.value,
            messages = messagesState.value
        )
    ) {
        return false
    }

    // These writes happen only after both checks pass. Auto-scroll is switched off last, so the
    // stored key and id are already set when it changes.
    writeTriggerKey(anchorResponseKeyState, anchor.triggerKey)
    writeMessageId(anchorResponseMessageIdState, anchor.messageId)
    writeFlag(autoScrollEnabledState, false)

    return true
}
