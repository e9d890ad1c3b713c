package app.feed

import app.event2.AppEvents

// 收集全局事件流，交给视图模型的事件收集器处理
suspend fun SearchViewModel.collectEvents() {
    // Pipes AppEvents through MappedFlow into an IndexedTextCollector bound to this view model.
    MappedFlow(AppEvents.events)
        .collect(IndexedTextCollector(this))
}
