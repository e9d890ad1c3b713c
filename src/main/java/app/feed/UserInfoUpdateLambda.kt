package app.feed

import app.event2.AppEvents

// 收集全局事件流，更新列表中对应用户的信息
suspend fun SearchViewModel.collectUserInfoUpdates() {
    // Pipes AppEvents through UserInfoUpdateFlow into a UserInfoUpdater that edits this view
    // model's user list.
    UserInfoUpdateFlow(AppEvents.events)
        .collect(UserInfoUpdater(this))
}
