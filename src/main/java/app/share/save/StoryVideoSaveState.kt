package app.share.save

/**
 * 某个故事视频的保存上下文。
 *
 * 存入 [StoryVideoSaveTracker] 的保存状态表，记录保存开始时间。
 */
data class StoryVideoSaveState(val startedAtMs: Long)
