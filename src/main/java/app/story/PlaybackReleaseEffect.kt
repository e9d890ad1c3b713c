/*
 * Cleanup for a dubbing playback composable. The job and both stop callbacks are read from state
 * at dispose time, so their latest values are used. The callbacks run with onStopA before onStopB,
 * and both run before the tracker ends playback.
 */
package app.story

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.playback.DubbingPlaybackViewModel
import app.obtato.StoryPlaybackTracker
import kotlinx.coroutines.Job

/**
 * 副作用效果类：播放释放和清理
 * 
 * 在组件卸载时执行一系列清理操作：
 * - 取消加载作业
 * - 清理 ViewModel 状态（如果归属当前故事）
 * - 依次调用两个停止回调
 * - 结束播放跟踪
 */
class PlaybackReleaseEffect(
    private val viewModel: DubbingPlaybackViewModel,
    private val ownerStoryId: String,
    private val playbackTracker: StoryPlaybackTracker?,
    private val jobState: MutableState<Job?>,
    private val onStopA: State<() -> Unit>,
    private val onStopB: State<() -> Unit>
) : DisposableEffectResult {
    override fun dispose() {
        jobState.value?.cancel()
        // If another story now owns the shared view model, its story, user and owner fields are
        // left untouched.
        if (viewModel.currentOwnerStoryId == ownerStoryId) {
            viewModel.currentStory = null
            viewModel.currentUserId = null
            viewModel.currentOwnerStoryId = null
        }
        onStopA.value.invoke()
        onStopB.value.invoke()
        playbackTracker?.endPlaybackInternal()
    }
}
