/*
 * Holds one shared play flag for story playback. It is exposed read-only as playingState and
 * writable through isAutoPlaying, and dialogs use it to pause and resume. requestPauseAutoPlay and
 * resumeAutoPlay change the flag together with isPausedByDialog. One instance is shared through
 * getInstance.
 */
package app.dialog3

import app.story.StoryAutoPlayController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 控制播放器播放的队列项
 */
class StoryPlayerController : QueueMarker {
    /**
     * Starts true, so playback counts as playing until something pauses it.
     */
    private val _playingState = MutableStateFlow(true)

    /** 播放器是否正在播放 */
    val playingState = _playingState.asStateFlow()
    
    /** 是否启用 */
    var enabled = true
    
    /** 队列 */
    private val queue = mutableListOf<QueueMarker>()

    /** 播放状态的可写入口，供直接暂停自动播放的调用方使用 */
    val isAutoPlaying: MutableStateFlow<Boolean> get() = _playingState

    /** 自动播放是否因弹窗而暂停 */
    var isPausedByDialog = false

    /** 已注册的卡片自动播放控制器 */
    val autoPlayControllers = mutableListOf<StoryAutoPlayController>()

    /** 启用且正在自动播放时，弹窗出现需要暂停、关闭后需要恢复 */
    val shouldResumeAutoPlay: Boolean get() = enabled && _playingState.value

    /** 弹窗请求暂停自动播放 */
    fun requestPauseAutoPlay() {
        // After this, shouldResumeAutoPlay reads false, so callers must check it before pausing.
        _playingState.value = false
        isPausedByDialog = true
    }

    /** 弹窗关闭后恢复自动播放 */
    fun resumeAutoPlay() {
        // Sets playing to true whether or not enabled is set.
        isPausedByDialog = false
        _playingState.value = true
    }

    companion object {
        private const val TAG = "StoryPlayerController"

        /**
         * Volatile makes the stored instance visible across threads.
         */
        @Volatile
        private var instance: StoryPlayerController? = null
        fun getInstance(): StoryPlayerController {
                // Checking for null again inside the lock stops two threads from each creating an
                // instance.
                return instance ?: synchronized(this) {
                    instance ?: StoryPlayerController().also { instance = it }
                }
            }
        }
    
}
