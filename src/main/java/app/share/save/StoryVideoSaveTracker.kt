/*
 * Keeps a process-wide map from story id to save start time, plus a separate stream of start and
 * finish events. The map is changed by copy-and-swap retry loops, so concurrent callers never lose
 * each other's entries. Readers either poll the map or observe one story's entry. The map and the
 * events are independent, so callers must update both themselves, in whatever order they need.
 */
package app.share.save

import android.os.SystemClock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * 跟踪故事视频保存到相册的全局状态。
 *
 * 只负责状态存储和事件分发，由调用方决定何时触发。
 */
object StoryVideoSaveTracker {

    /**
     * An immutable map replaced whole on each change, so distinctUntilChanged in observeSaveState
     * can compare one story's entry between snapshots.
     */
    private val savingStates = MutableStateFlow<Map<String, StoryVideoSaveState>>(emptyMap())
    /**
     * With no replay, only collectors already subscribed receive an event. The 16-slot buffer lets
     * tryEmit succeed without suspending until that buffer is full.
     */
    private val saveEvents = MutableSharedFlow<SaveEvent>(extraBufferCapacity = 16)

    fun startStoryVideoSave(storyId: String, startedAtMs: Long = SystemClock.elapsedRealtime()) {
        while (true) {
            val current = savingStates.value
            val updated = current + (storyId to StoryVideoSaveState(startedAtMs))
            // Retries against a fresh snapshot until no other writer has changed it in between. A
            // repeat call for the same id overwrites the earlier start time.
            if (savingStates.compareAndSet(current, updated)) return
        }
    }

    fun clearSavingState(storyId: String) {
        while (true) {
            val current = savingStates.value
            // An absent id returns early, so clearing an unknown story never replaces the map or
            // wakes observers.
            if (!current.containsKey(storyId)) return
            if (savingStates.compareAndSet(current, current - storyId)) return
        }
    }

    fun getSaveState(storyId: String): StoryVideoSaveState? = savingStates.value[storyId]

    /**
     * 发出保存开始事件。调用方在触发保存后自行调用。
     */
    fun emitStarted(storyId: String) { saveEvents.tryEmit(SaveEvent.Started(storyId)) }

    /**
     * 发出保存完成事件。调用方在保存结束后自行调用。
     */
    fun emitCompleted(storyId: String) { saveEvents.tryEmit(SaveEvent.Completed(storyId)) }

    /** 按 storyId 订阅保存事件，过滤其他 Story 的无关事件。 */
    fun eventsFor(storyId: String): Flow<SaveEvent> =
        saveEvents.filter { it.storyId == storyId }

    /**
     * 观测指定 Story 的保存状态。
     */
    fun observeSaveState(storyId: String): Flow<StoryVideoSaveState?> =
        savingStates.map { it[storyId] }.distinctUntilChanged()
}
