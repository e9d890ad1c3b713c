package app.share.save

/** 保存状态变更事件 */
sealed class SaveEvent(val storyId: String) {
    /** 保存流程启动 */
    class Started(storyId: String) : SaveEvent(storyId)
    /** 保存流程结束 */
    class Completed(storyId: String) : SaveEvent(storyId)
}
