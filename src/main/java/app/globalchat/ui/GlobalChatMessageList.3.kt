package app.globalchat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kert.AppTheme
import app.zendario.form.Identifiable

@Composable
private fun GlobalChatMessageListFadeEdge(
    modifier: Modifier = Modifier,
    top: Boolean
) {
    val colors = AppTheme.colors
    // The top edge has the surface colour at its outer side, and the bottom edge mirrors it.
    val brush = if (top) {
        Brush.verticalGradient(listOf(colors.surface, colors.background))
    } else {
        Brush.verticalGradient(listOf(colors.background, colors.surface))
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(12.dp)
            .background(brush)
    )
}

// Ends every running typing animation: the typing ids of the given messages are
// marked as finished in both id sets and the pending typing state is cleared.
internal fun completeTypingMessages(
    messages: List<Identifiable>,
    editingIdState: MutableState<String?>,
    selectedIdState: MutableState<String?>,
    idSetState: MutableState<Set<String>>,
    hiddenIdsState: MutableState<Set<String>>,
    typingIdState: MutableState<String?>,
    pendingIndexState: MutableState<Int?>
) {
    setEditingId(editingIdState, null)
    setSelectedId(selectedIdState, null)
    // Messages without a typing id are skipped, and ids already present collapse because both
    // targets are sets.
    val completedIds = messages.mapNotNull { typingMessageId(it) }
    setIdSet(idSetState, getIdSet(idSetState) + completedIds)
    setHiddenIds(hiddenIdsState, getHiddenIds(hiddenIdsState) + completedIds)
    setTypingMessageId(typingIdState, null)
    setPendingIndex(pendingIndexState, null)
}

internal fun getBooleanValue(state: State<Boolean>): Boolean = state.value

private fun computeBottomHidden(listState: LazyListState, threshold: Int): Boolean =
    isBottomHiddenMoreThan(listState, threshold)

private fun isBottomHidden(state: State<Boolean>): Boolean = state.value

private fun getFadeAlpha(state: State<Float>): Float = state.value

internal fun getStringValue(state: MutableState<String?>): String? = state.value

internal fun setStringValue(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun updateListBounds(boundsState: MutableState<Rect?>, coordinates: LayoutCoordinates) {
    setBounds(boundsState, coordinates.boundsInWindow())
}

private fun updateListHeight(heightState: MutableIntState, size: IntSize) {
    setListHeight(heightState, size.height)
}

// Message rows keyed by message id, followed by the AI typing bubble while a label is set.
private fun LazyListScope.globalChatMessageItems(
    messages: List<Identifiable>,
    typingLabelRes: Int?,
    messageContent: @Composable LazyItemScope.(index: Int, message: Identifiable) -> Unit
) {
    // Keys must be unique; a repeated message id makes the lazy list throw.
    itemsIndexed(messages, key = { _, message -> message.id }) { index, message ->
        messageContent(index, message)
    }
    if (typingLabelRes != null) {
        // This fixed key shares the key space with message ids, so no message may use it.
        item(key = "global_chat_ai_typing") {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
            ) {
                AiTypingLoadingBubble(stringResource(typingLabelRes))
            }
        }
    }
}

internal fun getItemIntValue(state: MutableIntState): Int = state.intValue

internal fun setItemIntValue(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun GraphicsLayerScope.applyListFade(alphaState: State<Float>) {
    alpha = getFadeAlpha(alphaState)
    // ModulateAlpha applies the alpha to each draw call without an offscreen buffer, so
    // overlapping content inside the list is not blended as one layer.
    compositingStrategy = CompositingStrategy.ModulateAlpha
}

// Scrolls to the last item; does nothing while the list is empty.
private fun jumpToLatestMessage(
    listState: LazyListState,
    targetIdState: State<String?>,
    coroutineScope: CoroutineScope,
    pendingScrollState: MutableState<String?>,
    editingIdState: MutableState<String?>,
    selectedIdState: MutableState<String?>,
    scrollPendingState: MutableState<Boolean>
) {
    // The count covers every lazy item, including the typing bubble, so while a typing label is
    // set the scroll lands on the bubble rather than the last message.
    val lastIndex = listState.layoutInfo.totalItemsCount - 1
    if (lastIndex < 0) return
    val targetId = targetIdState.value
    // A null target leaves any earlier pending scroll id in place instead of clearing it.
    if (targetId != null) {
        setPendingScroll(pendingScrollState, targetId)
    }
    setEditingId(editingIdState, null)
    setSelectedId(selectedIdState, null)
    // Set before the coroutine starts, so the flag is already true during the whole animation.
    setScrollPending(scrollPendingState, true)
    // The index is taken before launching, so the animation aims at the item that was last when
    // the jump was requested, even if items are added meanwhile.
    coroutineScope.launch {
        listState.animateScrollToItem(lastIndex)
    }
}

private fun clearPendingTarget(state: MutableState<String?>) {
    setPendingTarget(state, null)
}
