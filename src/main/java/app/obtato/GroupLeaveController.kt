/*
 * Tracks story play sessions for one composable screen. rememberGroupLeaveController keeps one
 * StoryPlaySessionTracker per storyId, and its providers read rememberUpdatedState holders, so the
 * tracker always sees the latest inputs without being rebuilt. The tracker's activeSession and
 * currentStoryItem are shared by four effects. Pausing reports the session and parks its item, and
 * resuming restarts it. Starting play opens a session, while stopping or leaving reports it. A new
 * play id or source swaps the session, and disposal clears both fields.
 */
package app.obtato

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import app.model2.StoryFeedItem
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * The pause callback fills currentStoryItem, and the next resume reads it back, so the two halves
 * pass the item between them.
 */
private fun createResumeEffect(
    tracker: StoryPlaySessionTracker,
    scope: LifecycleResumePauseEffectScope,
): LifecyclePauseOrDisposeEffectResult {
    // 前台恢复时重开会话
    if (tracker.isSelectedProvider()) {
        // The item is cleared after restarting, so a later resume with no pause in between finds
        // nothing parked and opens no second session.
        tracker.currentStoryItem?.let {
            tracker.startSession(it)
            tracker.currentStoryItem = null
        }
    }
    return scope.onPauseOrDispose {
        // 前台暂停或销毁时，上报当前会话并暂存 item
        val session = tracker.activeSession ?: return@onPauseOrDispose
        // The item is parked before the session is reported and dropped, so the following resume
        // can reopen a session for the same story.
        tracker.currentStoryItem = session.storyFeedItem
        tracker.reportSessionEnd(session)
        tracker.activeSession = null
    }
}

/**
 * A new play id or source while the story is selected ends the running session under its old id
 * and starts one under the new values.
 */
private fun PlayEffect(
    currentPlayId: String,
    currentPlaySource: String,
    tracker: StoryPlaySessionTracker,
    storyItemState: State<StoryFeedItem>,
) {
    // A blank id or source returns early and leaves any running session as it is.
    if (!tracker.isSelectedProvider() || currentPlayId.isBlank() || currentPlaySource.isBlank()) return
    val session = tracker.activeSession
    // An unchanged id and source mean the running session already matches, so nothing is reported
    // or restarted.
    if (session != null && session.playId == currentPlayId && session.playSource == currentPlaySource) return
    if (session != null) {
        tracker.reportSessionEnd(session)
        tracker.activeSession = null
    }
    // The item comes from the updated state, so it is the latest one passed to the composable.
    tracker.startSession(storyItemState.value)
}

private fun createDisposeEffect(
    tracker: StoryPlaySessionTracker,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    return object : DisposableEffectResult {
        override fun dispose() {
            // 销毁时清理所有状态
            tracker.activeSession = null
            tracker.currentStoryItem = null
        }
    }
}

private fun createPlayLeaveEffect(
    isPlaying: Boolean,
    tracker: StoryPlaySessionTracker,
    state: State<StoryFeedItem>,
    storyId: String,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    // When not playing, the result does nothing on dispose; ending the previous playing phase is
    // left to that effect's dispose.
    if (!isPlaying) {
        return object : DisposableEffectResult {
            override fun dispose() {}
        }
    }
    // 开播时开启新会话
    tracker.startSession(state.value)

    return object : DisposableEffectResult {
        override fun dispose() {
            // 停播/离开时上报同一故事的当前会话
            val session = tracker.activeSession ?: return
            // A session belonging to another story is left alone.
            if (session.storyFeedItem.story.storyId != storyId) return
            tracker.reportSessionEnd(session)
            tracker.activeSession = null
        }
    }
}

/**
 * 故事会话的生命周期编排 — 返回一个 [StoryPlaySessionTracker]，
 * 在前后台切换、播放状态变化和销毁时开启或上报会话。
 */
@Composable
fun rememberGroupLeaveController(
    storyId: String,
    fromPage: String,
    currentPlayId: String,
    storyFeedItem: StoryFeedItem,
    isPlaying: Boolean,
    currentPageName: String,
    currentPlaySource: String,
    referReqId: String = "",
): StoryPlaySessionTracker {
    val storyItemState = rememberUpdatedState(storyFeedItem)
    val isPlayingState = rememberUpdatedState(isPlaying)
    val currentPlayIdState = rememberUpdatedState(currentPlayId)
    val currentPlaySourceState = rememberUpdatedState(currentPlaySource)
    val referReqIdState = rememberUpdatedState(referReqId)
    val currentPageState = rememberUpdatedState(currentPageName)

    // The tracker is keyed only on storyId, so fromPage is captured once per story.
    val tracker = remember(storyId) {
        StoryPlaySessionTracker(
            fromPage = fromPage,
            currentPlayIdProvider = { currentPlayIdState.value },
            currentPlaySourceProvider = { currentPlaySourceState.value },
            currentReferReqIdProvider = { referReqIdState.value },
            currentPageProvider = { currentPageState.value },
            isSelectedProvider = { isPlayingState.value },
        )
    }

    // 前后台生命周期观察
    LifecycleResumeEffect(tracker) {
        createResumeEffect(tracker, this)
    }
    // 销毁时清理所有会话状态
    DisposableEffect(storyId) {
        createDisposeEffect(tracker, this)
    }
    // 播放状态变化时开启/关闭会话
    DisposableEffect(isPlaying, storyId) {
        createPlayLeaveEffect(isPlaying, tracker, storyItemState, storyId, this)
    }
    // 当前播放 ID 或来源变化时处理会话
    LaunchedEffect(currentPlayId, currentPlaySource) {
        // PlayEffect does not suspend; it runs once each time the id or source changes.
        PlayEffect(
            currentPlayId = currentPlayId,
            currentPlaySource = currentPlaySource,
            tracker = tracker,
            storyItemState = storyItemState,
        )
    }

    return tracker
}
