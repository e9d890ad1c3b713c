package app.feed

import app.event2.AppEvents

// 收集全局事件流，交给视图模型的关注状态收集器处理
suspend fun SearchViewModel.collectFollowStatus() {
    // Pipes AppEvents through FollowStatusFlow into a FollowStatusCollector bound to this view
    // model.
    FollowStatusFlow(AppEvents.events)
        .collect(FollowStatusCollector(this))
}
