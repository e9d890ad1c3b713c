package app.globalchat

/**
 * 以 false 调用 (Boolean) -> Unit 回调。
 */
internal suspend fun boolCallbackSuspend(callback: (Boolean) -> Unit) {
    // Always reports false; nothing here suspends before the callback runs.
    callback(false)
}
