/*
 * Holds suspend helpers for a role library screen and its story feed UI. They save a role after a
 * risk check, drop repeated channel elements, keep a list index or text caret in view, reset feed
 * progress, run a two-stage follow animation, and pair flow values with a second channel. None of
 * them own state. Each reads and writes Compose state holders, animatables or channels that the
 * caller passes in. collectWithContext and forwardFlowValues take the same second channel,
 * collector, transform and owner parameters.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import feedpage.FeedPageType
import flowsupport.FlowAbortedException
import flowsupport.Symbols
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import lacp.LogUtils
import modifystory.InputMode
import modifystory.KeyboardVisibility
import modifystory.ZipValueCollector
import app.model2.StoryFeedItem
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun RoleLibraryStore.saveRoleFlow(
    characterName: String,
    projectId: String,
    roleDetail: RoleDetail,
    onSuccess: () -> Unit,
    onError: (String) -> Unit
) {
    // The save only runs when the risk check succeeds. A failed check goes straight to error
    // reporting and never touches the repository save.
    when (val r = repository.judgeRisk(characterName, projectId)) {
        is DomainResult.Success -> {
            // characterName overrides the name inside roleDetail, and the query's current tab
            // index is passed through with the save.
            val result = saveRoleAndApply(
                RoleSaveInput(roleId = roleDetail.roleId, name = characterName, projectId = projectId),
                roleDetail.copy(name = characterName),
                projectId,
                _state.value.query.tabIndex
            )
            // A null result means the save did not apply. onError then runs only if the state
            // already holds an errorMessage, so neither callback may fire.
            if (result != null) {
                // roleDetail.name is the name from before the rename, so the mutation handler gets
                // the old name next to the saved result.
                onRoleMutation(roleDetail.name, result)
                refreshRole()
                onSuccess()
            } else {
                _state.value.errorMessage?.let { onError(it) }
            }
        }
        is DomainResult.Failed -> {
            // Clears isSaving and stores the message in state before notifying the caller, so the
            // UI and the callback agree.
            _state.update { it.copy(isSaving = false, errorMessage = r.message) }
            onError(r.message)
        }
    }
}

// Forwards each element whose key has not been seen before.
internal suspend fun <E, K> ProducerScope<E>.sendDistinctBy(
    source: ReceiveChannel<E>,
    selector: suspend (E) -> K
) {
    // Keys are kept for the whole life of the source channel, so memory grows with the number of
    // distinct keys. For example, keys a, b, a forward only the first two elements.
    val keys = HashSet<K>()
    for (element in source) {
        val key = selector(element)
        if (!keys.contains(key)) {
            // The key is recorded only after send returns. If send is cancelled, the key stays
            // unseen.
            send(element)
            keys.add(key)
        }
    }
}

internal fun ensureListIndexVisible(
    coroutineScope: CoroutineScope,
    cumulativeHeights: List<Number>,
    scrollIndex: androidx.compose.runtime.MutableIntState,
    isScrolling: androidx.compose.runtime.MutableState<Boolean>,
    scrollOffset: androidx.compose.runtime.MutableIntState,
    isScrollAnimating: androidx.compose.runtime.MutableState<Boolean>,
    scrollProgress: androidx.compose.runtime.MutableFloatState,
    toIndex: Int
) {
    // Does nothing unless a scroll is in progress and toIndex is a new index inside
    // cumulativeHeights.
    if (isScrolling.value && toIndex != scrollIndex.intValue && toIndex >= 0 && toIndex < cumulativeHeights.size) {
        scrollIndex.intValue = toIndex
        val height = cumulativeHeights[toIndex].toFloat()
        // For example, offset 500 and cumulative height 320 give a progress of 180.
        val newScrollProgress = scrollOffset.intValue - height
        // These state writes happen in a launched coroutine, so they land after this function has
        // returned.
        coroutineScope.launch {
            scrollProgress.floatValue = newScrollProgress
            isScrollAnimating.value = false
        }
    }
}

private suspend fun scrollToCaret(
    keyboardVisibility: KeyboardVisibility,
    textLayoutResult: androidx.compose.runtime.MutableState<androidx.compose.ui.text.TextLayoutResult?>,
    textFieldValue: androidx.compose.runtime.MutableState<TextFieldValue>,
    previousInputMode: androidx.compose.runtime.MutableState<InputMode>,
    popUpScrollState: androidx.compose.foundation.ScrollState,
    density: Density,
    keyboardSize: androidx.compose.runtime.MutableIntState
) {
    // Returns early unless the keyboard is shown with a positive size, a text layout exists and
    // the last input came from typing.
    if (
        !keyboardVisibility.isVisible
        || keyboardSize.intValue <= 0
        || textLayoutResult.value == null
        || previousInputMode.value != InputMode.TYPE_KEYBOARD
    ) {
        return
    }

    // The 200 ms wait means the selection, layout and scroll values are read as they are after the
    // wait.
    delay(200)

    val selectionOffset = textFieldValue.value.selection.end

    val selectionLine = textLayoutResult.value?.getLineForOffset(selectionOffset) ?: 0
    val cursorBottomPx = textLayoutResult.value?.getLineBottom(selectionLine) ?: 0f
    val cursorTopPx = textLayoutResult.value?.getLineTop(selectionLine) ?: 0f
    val visibleTop = popUpScrollState.value
    // The visible window is taken to be keyboardSize pixels tall, starting at the current scroll
    // position.
    val visibleBottom = visibleTop + keyboardSize.intValue
    val padding = density.run { 30.dp.toPx() }

    // For example, scroll 0, keyboardSize 800 and padding 60 with cursor bottom 780: 780 > 740, so
    // it scrolls to 780 - 800 + 60 = 40.
    if (cursorBottomPx > visibleBottom - padding) {
        val viewportHeight = keyboardSize.intValue
        val scrollTo = (cursorBottomPx - viewportHeight + padding).toInt()
        popUpScrollState.animateScrollTo(maxOf(scrollTo, 0))
    } else if (cursorTopPx < visibleTop + padding) {
        popUpScrollState.animateScrollTo(maxOf((cursorTopPx - padding).toInt(), 0))
    }
}

internal suspend fun resetProgressAnimation(
    progressAnimatable: androidx.compose.animation.core.Animatable<Float, AnimationVector1D>,
    feedItem: StoryFeedItem,
    internalProgress: androidx.compose.runtime.MutableFloatState,
    pageType: androidx.compose.runtime.MutableState<FeedPageType>,
    isProcessing: androidx.compose.runtime.MutableState<Boolean>,
    isNarrating: androidx.compose.runtime.MutableState<Boolean>,
    isDelaying: androidx.compose.runtime.MutableState<Boolean>
) {
    // Acts only when the feed item reports zero progress while internal or animated progress is
    // still positive.
    if (feedItem.progress == 0f && (internalProgress.floatValue > 0f || progressAnimatable.value > 0f)) {
        LogUtils.debug("StoryFeedCard", "external reset detected: ${feedItem.story.storyId}, internal progress: ${internalProgress.floatValue} -> 0")
        internalProgress.floatValue = 0f
        pageType.value = FeedPageType.RealPage
        // Snapping moves the animatable to 0 at once with no animation, so the bar matches the
        // reset internalProgress before the flags are cleared.
        progressAnimatable.snapTo(0f)
        isProcessing.value = false
        isNarrating.value = false
        isDelaying.value = false
    }
}

internal suspend fun runFollowAnimations(
    scope: CoroutineScope,
    containerVisible: MutableState<Boolean>,
    orderAlpha: Animatable<Float, AnimationVector1D>,
    orderAlphaSub: Animatable<Float, AnimationVector1D>,
    orderScale: Animatable<Float, AnimationVector1D>,
    containerAlpha: Animatable<Float, AnimationVector1D>,
    containerScale: Animatable<Float, AnimationVector1D>
) {
    // Any exception other than cancellation ends the sequence early and never reaches the caller.
    try {
        containerVisible.value = true
        orderAlpha.snapTo(1f)
        orderAlphaSub.snapTo(1f)

        // The orderScale animation is launched but not joined. Only the containerAlpha fade-out is
        // waited on.
        scope.launch { orderScale.animateTo(0f) }
        val orderOut = scope.launch { containerAlpha.animateTo(0f) }
        orderOut.join()

        // The function returns once containerAlpha reaches 1. containerScale may still be
        // animating at that point.
        scope.launch { containerScale.animateTo(1f) }
        val containerIn = scope.launch { containerAlpha.animateTo(1f) }
        containerIn.join()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Animation failures are ignored.
    }
}

// Pairs an upstream value with the next value received from the second channel and emits the transformed result.
internal suspend fun forwardFlowValues(
    second: ReceiveChannel<Any?>,
    collector: FlowCollector<Any?>,
    transform: suspend (Any?, Any?) -> Any?,
    value: Any?,
    owner: kotlinx.coroutines.av_2
) {
    // A failed receive means the channel is closed. If it closed without a cause,
    // FlowAbortedException is thrown with owner.
    val result = second.receiveCatching()
    if (result.isFailure) {
        throw result.exceptionOrNull() ?: FlowAbortedException(owner)
    }
    val otherValue = result.getOrNull()
    // Symbols.NULL stands for a null element in the channel and is turned back into null before
    // transform sees it.
    collector.emit(transform(value, if (otherValue === Symbols.NULL) null else otherValue))
}

internal suspend fun collectWithContext(
    source: Flow<Any?>,
    context: CoroutineContext,
    countOrElement: Any?,
    second: ReceiveChannel<Any?>,
    collector: FlowCollector<Any?>,
    transform: suspend (Any?, Any?) -> Any?,
    owner: kotlinx.coroutines.av_2
) {
    // Each value from source goes to a ZipValueCollector built from the context, second channel,
    // collector, transform and owner.
    source.collect(ZipValueCollector(context, countOrElement, second, collector, transform, owner, 1))
}
