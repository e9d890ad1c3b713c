package app.dialog3

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 控制播放器播放的队列项
 */
class StoryPlayerController : QueueMarker {
    private val _playingState = MutableStateFlow(true)

    /** 播放器是否正在播放 */
    val playingState = _playingState.asStateFlow()
    
    /** 是否启用 */
    var enabled = true
    
    /** 队列 */
    private val queue = mutableListOf<QueueMarker>()

    companion object {
        private const val TAG = "StoryPlayerController"

        @Volatile
        private var instance: StoryPlayerController? = null
        // Double-checked locking: the volatile read skips the lock once set, and the second check
        // inside synchronized stops two threads creating separate instances.
        fun getInstance(): StoryPlayerController {
                return instance ?: synchronized(this) {
                    instance ?: StoryPlayerController().also { instance = it }
                }
            }
        }
    
}
